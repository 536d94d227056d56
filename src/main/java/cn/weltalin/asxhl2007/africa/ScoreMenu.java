/*
 * Shows a rank board in two modes: a local one filled from the Player's stored results, and a
 * world one loaded from two XML leaderboards over HTTP. Game sprites draw the frame, labels and
 * buttons, while Android views laid over the scene through the activity's interface show the names
 * or the downloaded lists. The fields rt (score or combo) and rl (local or world) together decide
 * what setRankType draws, and setLocation and the touch handler both go through it. connection2
 * sends both board requests at once, builds a RankView from each answer, and uses the shared
 * progress counter to hide the wait dialog after both have arrived.
 */
package cn.weltalin.asxhl2007.africa;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.weltalin.asxhl2007.africa.inner.DroppageManager;
import cn.weltalin.asxhl2007.africa.inner.GluttonManager;
import cn.weltalin.asxhl2007.africa.network.HttpRequestProxy;
import cn.weltalin.asxhl2007.africa.network.HttpResponseHandler;
import cn.weltalin.asxhl2007.africa.network.MyApplication;
import cn.weltalin.asxhl2007.africa.res.Textures;
import cn.weltalin.asxhl2007.gameframework.AudioPlayer;
import cn.weltalin.asxhl2007.gameframework.component.NumberSuite;

import com.stickycoding.rokon.Drawable;
import com.stickycoding.rokon.Font;
import com.stickycoding.rokon.Scene;
import com.stickycoding.rokon.Sprite;
import com.stickycoding.rokon.TextSprite;
import com.stickycoding.rokon.background.FixedBackground;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Constructor runs init to build the sprites; onReady then builds the name overlays and draws the
 * local score board; touches switch modes; onEndScene clears the overlay.
 */
public class ScoreMenu extends Scene {
	private Font tsNameFont;
	/**
	 * Downloaded score board; stays null until a score response with a 2xx status has been parsed.
	 */
	private RankView scoreRankView;
	private RankView comboRankView;
	/**
	 * Four name sprites: row 0 holds the last game's name and rows 1 to 3 hold stored rank names.
	 */
	private TextSprite[] tsNames;

	/** 分数/连击 */
	private NumberSuite[] nsScoreCombos;

	/** 排名类型选择按钮 分数-连击 */
	private Sprite btnSwitch;

	/** 世界排行按钮 */
	private Sprite btnWorldRank;

	/** 返回按钮 */
	private Sprite btnBack;

	/** 文字"RANK" */
	private Sprite title;

	/** 分数/连击 */
	private Sprite lblScoreCombo;

	/** 姓名 */
	private Sprite lblName;

	/** 返回小按钮 */
	private Sprite btnBack1;

	/** 排名榜底 */
	private Sprite rankBg;

	/** 标签 */
	private Sprite[] labels;

	/**
	 * Local-mode overlay of score names, built in onReady because it needs the activity.
	 */
	private View vScoreNames;

	private View vComboNames;

	/**
	 * Rank type on screen; the request handlers read it to decide whether a fresh board should be
	 * shown at once.
	 */
	private RankType rt;

	/**
	 * Kept as a field so the back button and the dialog's cancel can hand it back to the proxy.
	 */
	private HttpGet scoreRequest;

	private HttpGet comboRequest;

	/**
	 * Counts successful responses in the current request pair; the dialog is hidden when it
	 * reaches 2, and every hide sets it back to 0.
	 */
	private int progress;

	/**
	 * Null until onReady sets Local; setRankType treats any value other than Local as world mode.
	 */
	private RankLocation rl;

	public ScoreMenu() {
		super(2, 128);

		setClearColour(1f, 1f, 1f, 1f);

		setBackground(new FixedBackground(Textures.ScoreMenu.bg));

		init();
	}

	/**
	 * Positions are in game units; each block reuses x, y, width and height, so the order of the
	 * blocks matters.
	 */
	private void init() {
		float x, y, width, height;
		float distance;

		// Centred horizontally: x is half of the space left beside the tile.
		x = (Africa.GAME_WIDTH - Textures.ScoreMenu.lblRank.getTileWidth()) / 2f;
		y = 80;
		width = Textures.ScoreMenu.lblRank.getTileWidth();
		height = Textures.ScoreMenu.lblRank.getTileHeight();
		title = new Sprite(x, y, width, height);
		title.setTextureTile(Textures.ScoreMenu.lblRank, 0);

		// 标签
		x = 32;
		y = 160;
		width = Textures.ScoreMenu.label.getTileWidth();
		height = Textures.ScoreMenu.label.getTileHeight();

		// Rows are spaced 4 units apart; with a tile height of 30, rows start at y 160, 194, 228
		// and 262.
		distance = height + 4;
		labels = new Sprite[4];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = new Sprite(x, y + distance * i, width, height);
			labels[i].setTextureTile(Textures.ScoreMenu.label, i);
		}

		// 分数/连击
		x = x + width - 16;
		width = 96;

		nsScoreCombos = new NumberSuite[4];
		for (int i = 0; i < nsScoreCombos.length; i++) {
			nsScoreCombos[i] = new NumberSuite(getLayer(0), Textures.ScoreMenu.number, 8, x, y + distance * i, width,
					height);
		}

		// 姓名
		x = x + width + 8;
		width = 96;

		tsNameFont = new Font(Typeface.DEFAULT);
		tsNames = new TextSprite[4];
		String name;
		for (int i = 0; i < tsNames.length; i++) {
			tsNames[i] = new TextSprite(x, y + distance * i, width, height);
			// Rows 1 to 3 read index i - 1, so the stored name arrays must have at least three
			// entries.
			if (i == 0) {
				name = Player.getInstance().getLastName();
			} else {
				name = Player.getInstance().getScoreRankName()[i - 1];
			}
			// Left-padding to six characters right-aligns short names, for example "Tom" becomes "
			// Tom"; longer names are left as they are.
			while (name.length() < 6)
				name = " " + name;
			tsNames[i].setTexture(tsNameFont.createTexture(name, (int) width));
		}

		// 分数
		x = 32 + Textures.ScoreMenu.label.getTileWidth();
		y = 128;

		width = Textures.ScoreMenu.lblScoreCombo.getTileWidth();
		height = Textures.ScoreMenu.lblScoreCombo.getTileHeight();

		lblScoreCombo = new Sprite(x, y, width, height);
		lblScoreCombo.setTextureTile(Textures.ScoreMenu.lblScoreCombo, 0);

		// 名字
		x = x + width + 32;

		width = Textures.ScoreMenu.lblName.getTileWidth();
		height = Textures.ScoreMenu.lblName.getTileHeight();

		lblName = new Sprite(x, y, width, height);
		lblName.setTexture(Textures.ScoreMenu.lblName);

		// 绘制排名榜底
		x = (Africa.GAME_WIDTH - Textures.ScoreMenu.rankBg.getWidth()) / 2f;
		y = 122;
		width = Textures.ScoreMenu.rankBg.getWidth();
		height = Textures.ScoreMenu.rankBg.getHeight();

		rankBg = new Sprite(x, y, width, height);
		rankBg.setTexture(Textures.ScoreMenu.rankBg);

		x = 32;
		y = 32;
		width = Textures.ScoreMenu.btnBack1.getTileWidth();
		height = Textures.ScoreMenu.btnBack1.getTileHeight();
		btnBack1 = new Sprite(x, y, width, height);
		btnBack1.setTextureTile(Textures.ScoreMenu.btnBack1, 0);
		btnBack1.setTouchable();

		// 绘制排名类型选择按钮
		x = Africa.GAME_WIDTH - 32 - Textures.ScoreMenu.btnSwitch.getTileWidth() + 8;
		y = 24;
		width = Textures.ScoreMenu.btnSwitch.getTileWidth();
		height = Textures.ScoreMenu.btnSwitch.getTileHeight();
		btnSwitch = new Sprite(x, y, width, height);
		btnSwitch.setTextureTile(Textures.ScoreMenu.btnSwitch, 0);
		btnSwitch.setTouchable();

		// 绘制世界排行榜按钮
		x = (Africa.GAME_WIDTH - Textures.ScoreMenu.btnScore.getTileWidth()) / 2f;
		y = 320;
		width = Textures.ScoreMenu.btnScore.getTileWidth();
		height = Textures.ScoreMenu.btnScore.getTileHeight();
		btnWorldRank = new Sprite(x, y, width, height);
		btnWorldRank.setTextureTile(Textures.ScoreMenu.btnScore, 1);
		btnWorldRank.setTouchable();

		// The back button sits 16 units below the world-rank button and uses tile 2 of the same
		// texture.
		btnBack = new Sprite(x, y + height + 16, width, height);
		btnBack.setTextureTile(Textures.ScoreMenu.btnScore, 2);
		btnBack.setTouchable();

		add(rankBg);
		add(lblScoreCombo);
		add(btnBack);
		add(btnBack1);
		add(btnSwitch);
		add(btnWorldRank);
		add(lblName);
		add(title);

		for (int i = 0; i < labels.length; i++) {
			add(labels[i]);
		}
	}

	@Override
	public void onReady() {
		// NamesView reads the NumberSuite positions, so init must already have run, which the
		// constructor guarantees.
		vScoreNames = new NamesView(activity, RankType.Score);

		vComboNames = new NamesView(activity, RankType.Combo);

		// rl must be set before setRankType, because that method branches on it.
		rl = RankLocation.Local;

		setRankType(RankType.Score);

	}

	@Override
	public void onGameLoop() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onTouchDown(Drawable object, float x, float y, MotionEvent event, int pointerCount, int pointerId) {
		// The click sound plays on every touch that reaches this handler, before the object is
		// checked.
		AudioPlayer.getInstance().playSE(R.raw.meun_btn, 0);
		if (object == btnBack) {
			// Leaving the scene releases both managers, switches to the main menu and then gives
			// up any world-rank requests still pending.
			GluttonManager.release();
			DroppageManager.release();
			activity.setScene(MainMenu.class);

			renounceRequest();
		} else if (object == btnBack1) {
			// The world button was disabled when the requests started, so it is enabled again here
			// before going back to local mode.
			btnWorldRank.setTouchable();

			setLocation(RankLocation.Local);
		} else if (object == btnSwitch) {
			// Toggles the type; in world mode setRankType then shows the other downloaded board.
			setRankType(rt == RankType.Score ? RankType.Combo : RankType.Score);
		} else if (object == btnWorldRank) {
			// Disabling the button blocks repeat requests while one is running. It is enabled
			// again on cancel, on a failed answer, on a time-out that matches the type, or on the
			// small back button.
			btnWorldRank.removeTouchable();
			connection2();
		}

		super.onTouchDown(object, x, y, event, pointerCount, pointerId);
	}

	/**
	 * Both requests are null until the world button has been pressed once, so each is checked
	 * before it is handed to the proxy.
	 */
	private void renounceRequest() {
		if (scoreRequest != null) {
			HttpRequestProxy.getInstance(activity).renounceRequest(scoreRequest);
		}

		if (comboRequest != null) {
			HttpRequestProxy.getInstance(activity).renounceRequest(comboRequest);
		}

	}

	/**
	 * Each call makes fresh request objects, shows one shared wait dialog and sends both requests
	 * with a 10000 time-out; the two handlers report through posted runnables and the shared
	 * progress counter.
	 */
	private void connection2() {
		// 定义HttpGet发送方法
		scoreRequest = new HttpGet();
		URI uri = null;
		// On a syntax error the trace is printed and uri stays null, and the request is still sent
		// with that URI.
		try {
			uri = new URI("http://scores.example/games/8/leaderboards/14/scores.xml");
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		scoreRequest.setURI(uri);

		// 定义HttpGet发送方法
		comboRequest = new HttpGet();
		uri = null;
		try {
			uri = new URI("http://scores.example/games/8/leaderboards/15/scores.xml");
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		comboRequest.setURI(uri);

		MyApplication application = (MyApplication) activity.getApplication();

		// Cancelling the dialog gives up both requests and enables the world button again.
		final ProgressDialog d = (ProgressDialog) application.getWaitDialog(activity,
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				HttpRequestProxy.getInstance(activity).renounceRequest(scoreRequest);
				HttpRequestProxy.getInstance(activity).renounceRequest(comboRequest);

				btnWorldRank.setTouchable();
			}

		});
		d.setMessage(activity.getString(R.string.connecting));
		d.show();

		HttpRequestProxy.getInstance(activity).executeRequest(scoreRequest, new HttpResponseHandler() {

			@Override
			public Integer handleResponse(HttpUriRequest httpUriRequest, HttpResponse response)
					throws ClientProtocolException, IOException {
				int statusCode = response.getStatusLine().getStatusCode();
				// Only 2xx counts as success: 204 goes on to parsing, while 404 or 500 hides the
				// dialog, enables the button and shows a network-failure toast.
				if (statusCode < 200 || statusCode >= 300) {
					activity.getInterface().post(new Runnable() {

						@Override
						public void run() {
							if (d.isShowing()) {
								d.hide();
								progress = 0;
							}
							btnWorldRank.setTouchable();

							Toast.makeText(activity, R.string.network_F, Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					activity.getInterface().post(new Runnable() {

						@Override
						public void run() {
							// Example: the score answer succeeds (1) and the combo answer succeeds
							// (2, so hide and reset). If the combo answer fails instead, the
							// failure branch hides the dialog and resets the counter to 0.
							progress += 1;

							if (progress == 2) {
								d.hide();
								progress = 0;
							}

						}
					});

					// The body stream is parsed into the view inside handleResponse, before it
					// returns.
					scoreRankView = new RankView(activity, response.getEntity().getContent(), RankType.Score);

					// The board is shown only when it matches the type on screen; otherwise it is
					// kept for a later switch.
					if (rt == RankType.Score) {
						setLocation(RankLocation.World);
					}
				}
				return null;
			}

			@Override
			public void timeOut(HttpUriRequest httpUriRequest) {
				// The toast and the dialog hide are posted, while the button check just below runs
				// directly in this callback.
				activity.getInterface().post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(activity, R.string.timeout, Toast.LENGTH_SHORT).show();

						if (d.isShowing()) {
							d.hide();
							progress = 0;
						}

					}

				});

				// The button is enabled again only when the timed-out board is the type on screen.
				if (rt == RankType.Score) {
					btnWorldRank.setTouchable();
				}

			}

		}, 10000);

		// Mirrors the score request, but stores comboRankView and compares rt against Combo.
		HttpRequestProxy.getInstance(activity).executeRequest(comboRequest, new HttpResponseHandler() {

			@Override
			public Integer handleResponse(HttpUriRequest httpUriRequest, HttpResponse response)
					throws ClientProtocolException, IOException {
				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode < 200 || statusCode >= 300) {
					activity.getInterface().post(new Runnable() {

						@Override
						public void run() {
							if (d.isShowing()) {
								d.hide();
								progress = 0;
							}
							btnWorldRank.setTouchable();

							Toast.makeText(activity, R.string.network_F, Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					activity.getInterface().post(new Runnable() {

						@Override
						public void run() {
							progress += 1;

							if (progress == 2) {
								d.hide();
								progress = 0;
							}

						}
					});

					comboRankView = new RankView(activity, response.getEntity().getContent(), RankType.Combo);

					if (rt == RankType.Combo) {
						setLocation(RankLocation.World);
					}
				}
				return null;
			}

			@Override
			public void timeOut(HttpUriRequest httpUriRequest) {
				activity.getInterface().post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(activity, R.string.timeout, Toast.LENGTH_SHORT).show();

						if (d.isShowing()) {
							d.hide();
							progress = 0;
						}

					}

				});

				if (rt == RankType.Combo) {
					btnWorldRank.setTouchable();
				}

			}

		}, 10000);

	}

	/**
	 * Runs both GETs one after the other with the application's HttpClient, and each execute
	 * returns only after its handler has run. It shows no dialog and sets no time-out of its own.
	 */
	public void connection() {
		MyApplication application = (MyApplication) activity.getApplication();
		HttpClient httpClient = application.getHttpClient();

		// 定义HttpGet发送方法
		HttpGet get = new HttpGet();
		try {
			URI uri = new URI("http://scores.example/games/8/leaderboards/14/scores.xml");
			get.setURI(uri);

			// 定义ResponseHandler用来处理返回结果
			httpClient.execute(get, new ResponseHandler<Integer>() {
				@Override
				public Integer handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
					// 判断服务器是否正常返回
					int statusCode = response.getStatusLine().getStatusCode();
					if (statusCode >= 200 && statusCode < 300) {
						// 读入数据到DOM树
						// 分析DOM树结构获得相关信息
						scoreRankView = new RankView(activity, response.getEntity().getContent(), RankType.Score);

						if (rt == RankType.Score) {
							setLocation(RankLocation.World);
						}

					} else {
						// Unlike connection2, the toast is shown from the handler directly and not
						// posted.
						Toast.makeText(activity, R.string.network_F, Toast.LENGTH_SHORT).show();
					}
					return null;
				}
			});

			// 定义HttpGet发送方法
			get = new HttpGet();
			// The same get variable is reused for the combo board once the score handler has
			// finished.
			uri = new URI("http://scores.example/games/8/leaderboards/15/scores.xml");
			get.setURI(uri);

			// 定义ResponseHandler用来处理返回结果
			httpClient.execute(get, new ResponseHandler<Integer>() {
				@Override
				public Integer handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
					// 判断服务器是否正常返回
					int statusCode = response.getStatusLine().getStatusCode();
					if (statusCode >= 200 && statusCode < 300) {
						// 读入数据到DOM树
						// 分析DOM树结构获得相关信息
						comboRankView = new RankView(activity, response.getEntity().getContent(), RankType.Combo);

						if (rt == RankType.Combo) {
							setLocation(RankLocation.World);
						}
					} else {
						Toast.makeText(activity, R.string.network_F, Toast.LENGTH_SHORT).show();
					}
					return null;
				}
			});
		} catch (URISyntaxException e) {
			Log.e("BETA_VERSION", e.getMessage());
		} catch (ClientProtocolException e) {
			Log.e("BETA_VERSION", e.getMessage());
		} catch (IOException e) {
			Log.e("BETA_VERSION", e.getMessage());
		}
	}

	/**
	 * In local mode it shows the labels, headers and four rows from the Player and puts a names
	 * overlay on top. In any other mode it hides those sprites and overlays the downloaded board
	 * of the same type.
	 */
	private void setRankType(RankType rt) {
		this.rt = rt;

		if (rl == RankLocation.Local) {
			// hide sprite
			btnBack1.hide();
			// show sprite
			lblScoreCombo.show();
			lblName.show();
			int i;
			for (i = 0; i < labels.length; i++) {
				labels[i].show();
			}
			// hide sprite
			rankBg.hide();
			// show sprite
			btnWorldRank.show();
			btnBack.show();
			if (rt == RankType.Combo) {
				// Tile 0 is the combo look and tile 1 the score look, for the switch button, the
				// title and the header alike.
				btnSwitch.setTextureTile(0);
				title.setTextureTile(0);
				lblScoreCombo.setTextureTile(0);
				for (i = 0; i < nsScoreCombos.length; i++) {
					String name;
					int combo;
					if (i == 0) {
						name = Player.getInstance().getLastName();
						// Row 0 is the last game; rows 1 to 3 read the stored combo arrays at
						// index i - 1.
						combo = Player.getInstance().getLastCombo();
					} else {
						name = Player.getInstance().getComboRankName()[i - 1];
						combo = Player.getInstance().getCombo()[i - 1];
					}
					nsScoreCombos[i].setNumeralValue(combo);
					nsScoreCombos[i].show();

					while (name.length() < 6)
						name = " " + name;
					// The name texture is rebuilt at the sprite's width each time the type
					// changes.
					tsNames[i].setTexture(tsNameFont.createTexture(name, (int) tsNames[i].getWidth()));
					tsNames[i].show();

				}

				// The posted swap removes every overlay view before adding this one, so only one
				// overlay is shown at a time.
				activity.getInterface().post(new Runnable() {

					@Override
					public void run() {
						activity.getInterface().removeAllViews();
						activity.getInterface().addView(vComboNames);
					}

				});

			} else {
				btnSwitch.setTextureTile(1);
				title.setTextureTile(1);
				lblScoreCombo.setTextureTile(1);
				for (i = 0; i < nsScoreCombos.length; i++) {
					String name;
					int score;
					if (i == 0) {
						name = Player.getInstance().getLastName();
						score = Player.getInstance().getLastScore();
					} else {
						name = Player.getInstance().getScoreRankName()[i - 1];
						score = Player.getInstance().getScores()[i - 1];
					}

					while (name.length() < 6)
						name = " " + name;
					nsScoreCombos[i].setNumeralValue(score);
					nsScoreCombos[i].show();
					tsNames[i].setTexture(tsNameFont.createTexture(name, (int) tsNames[i].getWidth()));

					tsNames[i].show();
				}

				activity.getInterface().post(new Runnable() {

					@Override
					public void run() {
						activity.getInterface().removeAllViews();
						activity.getInterface().addView(vScoreNames);
					}

				});

			}
		} else {
			// World mode is the opposite of local mode: the small back button and board background
			// are shown, and the local headers, labels and big buttons are hidden.
			btnBack1.show();
			lblScoreCombo.hide();
			lblName.hide();
			int i;
			for (i = 0; i < labels.length; i++) {
				labels[i].hide();
			}

			rankBg.show();
			btnWorldRank.hide();
			btnBack.hide();
			if (rt == RankType.Combo) {
				btnSwitch.setTextureTile(0);
				title.setTextureTile(0);

				activity.getInterface().post(new Runnable() {

					@Override
					public void run() {
						activity.getInterface().removeAllViews();
						activity.getInterface().addView(comboRankView);
					}
				});
			} else {
				btnSwitch.setTextureTile(1);
				title.setTextureTile(1);

				activity.getInterface().post(new Runnable() {

					@Override
					public void run() {
						activity.getInterface().removeAllViews();
						activity.getInterface().addView(scoreRankView);
					}

				});
			}

			// The row sprites are hidden so that only the overlaid list shows the world entries.
			for (i = 0; i < tsNames.length; i++) {
				tsNames[i].hide();
				nsScoreCombos[i].hide();
			}
		}

	}

	/**
	 * Changing location keeps the rank type that is showing.
	 */
	private void setLocation(RankLocation location) {

		// rl is stored first because setRankType reads it.
		rl = location;

		setRankType(rt);

	}

	/** 创建不加载外部实体的 DocumentBuilder */
	private static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
		// Used by both readRankData methods. Every external entity resolves to an empty string
		// instead of being loaded.
		DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		db.setEntityResolver(new EntityResolver() {

			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		return db;
	}

	/**
	 * 排名
	 * 
	 */
	class NamesView extends AbsoluteLayout {

		private Context context;

		private float screenScaleX;
		private float screenScaleY;

		public NamesView(Context context, RankType rt) {
			super(context);

			this.context = context;

			init(rt);
		}

		private void init(RankType rt) {
			float w, h;

			// The factor is screen size over game size; when the screen is twice the game width, x
			// 100 becomes 200 pixels.
			screenScaleX = Africa.screenWidth / Africa.GAME_WIDTH;
			screenScaleY = Africa.screenHeight / Africa.GAME_HEIGHT;

			TextView[] tv = new TextView[4];

			for (int i = 0; i < tv.length; i++) {
				tv[i] = new TextView(context);

				// 姓名
				float x = nsScoreCombos[i].getX() + nsScoreCombos[i].getWidth() + 8;
				float y = nsScoreCombos[i].getY();

				w = 96;
				h = nsScoreCombos[i].getHeight();

				LayoutParams llp = new LayoutParams((int) (w * screenScaleX), (int) (h * screenScaleY),
						(int) (x * screenScaleX), (int) (y * screenScaleY));

				tv[i].setLayoutParams(llp);

				// Row 0 is always the last game's name; the other rows come from the score or
				// combo name list, chosen by rt.
				if (i == 0) {
					tv[i].setText(Player.getInstance().getLastName());
				} else
					tv[i].setText(
							rt == RankType.Score
									? Player.getInstance().getScoreRankName()[i - 1]
									: Player.getInstance().getComboRankName()[i - 1]);
				tv[i].setGravity(Gravity.RIGHT);
				tv[i].setTextSize(15);
				tv[i].setTextColor(Color.BLACK);

				addView(tv[i]);
			}
		}
	}

	/**
	 * 分数排名
	 * 
	 */
	class RankView extends AbsoluteLayout {
		StringBuilder sb = new StringBuilder();

		private Context context;

		private ListView lv;

		private List<Map<String, Object>> rankData;

		/**
		 * The player's own entry, filled in by readRankData; each is an empty string when the
		 * response carries no own entry.
		 */
		private String rank;

		private String name;

		private String score;

		private float screenScaleX;
		private float screenScaleY;

		private float textSize;

		public RankView(Context context, InputStream is, RankType rt) {
			super(context);

			this.context = context;

			textSize = 16;

			init(is, rt);
		}

		private void init(InputStream is, RankType rt) {
			float x, y, w, h;

			screenScaleX = Africa.screenWidth / Africa.GAME_WIDTH;
			screenScaleY = Africa.screenHeight / Africa.GAME_HEIGHT;

			rankData = new ArrayList<Map<String, Object>>();

			// Must run before the own-line TextViews below are filled, because they read rank,
			// name and score.
			readRankData(is);

			x = 86;
			y = 138;
			w = 192;
			h = 24;

			// Own line at game position (86, 138), 192 by 24, with columns at x 0, 48 and 112 that
			// are 48, 56 and 92 wide.
			AbsoluteLayout self = new AbsoluteLayout(activity);
			LayoutParams lp = new LayoutParams((int) (w * screenScaleX), (int) (h * screenScaleY),
					(int) (x * screenScaleX), (int) (y * screenScaleY));
			self.setLayoutParams(lp);

			TextView tvNo = new TextView(activity);
			lp = new LayoutParams((int) (48 * screenScaleX), (int) (h * screenScaleY), (int) (0 * screenScaleX),
					(int) (0 * screenScaleY));
			tvNo.setLayoutParams(lp);

			TextView tvScoreCombo = new TextView(activity);
			lp = new LayoutParams((int) (56 * screenScaleX), (int) (h * screenScaleY), (int) (48 * screenScaleX),
					(int) (0 * screenScaleY));
			tvScoreCombo.setLayoutParams(lp);

			TextView tvSelfName = new TextView(activity);
			lp = new LayoutParams((int) (92 * screenScaleX), (int) (h * screenScaleY), (int) (112 * screenScaleX),
					(int) (0 * screenScaleY));
			tvSelfName.setLayoutParams(lp);

			// With an empty rank the text is just "No.".
			tvNo.setText("No." + rank);
			tvScoreCombo.setText(score);
			tvSelfName.setText(name);

			tvNo.setTextColor(0xff54af34);
			tvScoreCombo.setTextColor(0xff54af34);
			tvSelfName.setTextColor(0xff54af34);

			tvNo.setTextSize(textSize);
			tvScoreCombo.setTextSize(textSize);
			tvSelfName.setTextSize(textSize - 1);
			self.addView(tvNo);
			self.addView(tvScoreCombo);
			self.addView(tvSelfName);

			x = 42;
			y = 172;
			w = 236;
			h = 32;

			// Header row at (42, 172), with columns at x 0, 52 and 134.
			AbsoluteLayout labelAl = new AbsoluteLayout(activity);
			lp = new LayoutParams((int) (w * screenScaleX), (int) (h * screenScaleY), (int) (x * screenScaleX),
					(int) (y * screenScaleY));
			labelAl.setLayoutParams(lp);

			TextView lblNo = new TextView(activity);
			lp = new LayoutParams((int) (44 * screenScaleX), (int) (h * screenScaleY), (int) (0 * screenScaleX),
					(int) (0 * screenScaleY));
			lblNo.setLayoutParams(lp);

			TextView lblScoreCombo = new TextView(activity);
			lp = new LayoutParams((int) (96 * screenScaleX), (int) (h * screenScaleY), (int) (52 * screenScaleX),
					(int) (0 * screenScaleY));
			lblScoreCombo.setLayoutParams(lp);

			TextView lblName = new TextView(activity);
			lp = new LayoutParams((int) (96 * screenScaleX), (int) (h * screenScaleY), (int) (134 * screenScaleX),
					(int) (0 * screenScaleY));
			lblName.setLayoutParams(lp);

			lblNo.setText("Rank");
			// The leading space in " SCORE" shifts the header within its 96-wide column.
			lblScoreCombo.setText(rt == RankType.Score ? " SCORE" : "COMBO");
			lblName.setText("Name");

			lblNo.setTextColor(0xff54af34);
			lblScoreCombo.setTextColor(0xff54af34);
			lblName.setTextColor(0xff54af34);

			lblNo.setTextSize(textSize);
			lblScoreCombo.setTextSize(textSize);
			lblName.setTextSize(textSize);

			lblNo.setTypeface(Typeface.DEFAULT_BOLD);
			lblScoreCombo.setTypeface(Typeface.DEFAULT_BOLD);
			lblName.setTypeface(Typeface.DEFAULT_BOLD);

			labelAl.addView(lblNo);
			labelAl.addView(lblScoreCombo);
			labelAl.addView(lblName);

			x = 42;
			y = 208;
			w = 236;
			h = 236;

			// The list fills a 236 by 236 area at (42, 208), under the header.
			lv = new ListView(context);
			lp = new LayoutParams((int) (w * screenScaleX), (int) (h * screenScaleY), (int) (x * screenScaleX),
					(int) (y * screenScaleY));
			lv.setLayoutParams(lp);
			// Maps the ranking, scorecombo and name keys of each map in rankData to the matching
			// TextViews in the row layout.
			SimpleAdapter sa = new SimpleAdapter(context, rankData, R.layout.ranklist,
					new String[] { "ranking", "scorecombo", "name" },
					new int[] { R.id.ranking, R.id.scorecombo, R.id.name }) {

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// Expects each row root to be a LinearLayout whose first child is an
					// AbsoluteLayout holding the three TextViews. Every call resets their size;
					// for example, i = 1 gets width 80 at x 56, and all three are 32 high.
					View view = super.getView(position, convertView, parent);

					for (int i = 0; i < 3; i++) {

						LayoutParams layoutParams = new LayoutParams(
								(int) ((i == 0 ? 56 : (i == 1 ? 80 : 108)) * screenScaleX),
								(int) (32 * screenScaleY),
								(int) ((i == 0 ? 0 : (i == 1 ? 56 : 132)) * screenScaleX),
								(int) (0 * screenScaleY));

						AbsoluteLayout layout0 = (AbsoluteLayout) ((LinearLayout) view).getChildAt(0);

						layout0.getChildAt(i).setLayoutParams(layoutParams);
						((TextView) layout0.getChildAt(i)).setTextSize(textSize);

					}

					return view;
				}

			};

			lv.setAdapter(sa);
			// Rows take no focus, there are no dividers, and the cache hint is transparent.
			lv.setItemsCanFocus(false);
			lv.setDividerHeight(0);
			lv.setCacheColorHint(Color.TRANSPARENT);

			addView(self);
			addView(labelAl);
			addView(lv);
		}

		/**
		 * getElementsByTagName collects rank, name and score elements at any depth in document
		 * order, and elements at the same index make one entry. If parsing fails, the exception is
		 * swallowed and rankData stays empty.
		 */
		private void readRankData(InputStream is) {
			try {
				DocumentBuilder db = newDocumentBuilder();
				Document doc = db.parse(is);
				// 得到xml根元素
				Element root = doc.getDocumentElement();

				// 得到tag为item的元素结点系列
				NodeList nl = root.getElementsByTagName("item");

				NodeList nlRanking = root.getElementsByTagName("rank");
				NodeList nlName = root.getElementsByTagName("name");
				NodeList nlScoreCombo = root.getElementsByTagName("score");

				// The first rank, name and score elements are read as the player's own entry only
				// when there are more rank elements than item elements; otherwise the own-entry
				// fields become empty strings and the list starts at the first rank element.
				int first = 0;
				// Example: 11 rank elements and 10 item elements give an own entry from index 0
				// and list rows from index 1 to 10.
				if (nl.getLength() < nlRanking.getLength()) {
					first = 1;
					rank = nlRanking.item(0).getChildNodes().item(0).getNodeValue();
					name = nlName.item(0).getChildNodes().item(0).getNodeValue();
					score = nlScoreCombo.item(0).getChildNodes().item(0).getNodeValue();
				} else {
					rank = "";
					name = "";
					score = "";
				}
				for (int i = first; i < nlRanking.getLength(); i++) {
					// A row whose name or score element is missing or has no text throws and is
					// skipped; the loop length follows the rank elements only.
					try {
						Map<String, Object> item = new HashMap<String, Object>();
						item.put("ranking", "No." + nlRanking.item(i).getChildNodes().item(0).getNodeValue());
						item.put("name", nlName.item(i).getChildNodes().item(0).getNodeValue());
						item.put("scorecombo", nlScoreCombo.item(i).getChildNodes().item(0).getNodeValue());
						rankData.add(item);
					} catch (Exception e) {
					}
				}
			} catch (IOException e) {
			} catch (SAXException e) {
			} catch (ParserConfigurationException e) {

			}
		}

	}

	/**
	 * Parses a stream into RankData entries in its constructor, while its ListAdapter methods
	 * return fixed values such as a count of 0 and null views.
	 */
	class RankAdapter implements ListAdapter {
		private List<RankData> rankList;

		RankAdapter(InputStream is) {
			rankList = new ArrayList<RankData>();

			readRankData(is);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {

		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {

		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return null;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 0;
		}

		@Override
		public boolean isEmpty() {
			return false;
		}

		/**
		 * Reads the child nodes of the first resources element; for each child, its first three
		 * child nodes give the rank (with "No." in front), the name and the score, in that order.
		 */
		private void readRankData(InputStream is) {
			try {
				DocumentBuilder db = newDocumentBuilder();
				Document doc = db.parse(is);
				// 得到xml根元素
				Element root = doc.getDocumentElement();

				// 得到tag为resources的元素结点系列
				NodeList nl = root.getElementsByTagName("resources");

				NodeList rankings = nl.item(0).getChildNodes();

				for (int i = 0; i < rankings.getLength(); i++) {

					NodeList child = rankings.item(i).getChildNodes();

					RankData data = new RankData();

					data.ranking = "No." + child.item(0).getNodeValue();

					data.name = child.item(1).getNodeValue();

					data.scoreCombo = child.item(2).getNodeValue();

					rankList.add(data);

				}

			} catch (IOException e) {
			} catch (SAXException e) {
			} catch (ParserConfigurationException e) {

			}
		}

		/**
		 * One parsed entry: the ranking text, the name and the score or combo value.
		 */
		class RankData {
			String ranking;
			String name;
			String scoreCombo;
		}

	}

	/**
	 * Local shows the Player's stored rows; World shows the boards built from the downloaded XML.
	 */
	enum RankLocation {
		Local, World
	}

	enum RankType {
		Score, Combo
	}

	@Override
	protected void onEndScene() {
		// The overlay is cleared so its Android views do not stay on top of the next scene.
		activity.getInterface().post(new Runnable() {

			@Override
			public void run() {
				activity.getInterface().removeAllViews();
			}
		});
		super.onEndScene();
	}

}
