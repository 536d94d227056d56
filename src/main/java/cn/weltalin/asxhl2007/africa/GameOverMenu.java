/*
 * Builds and runs the game-over screen for one round. init lays out a background, a title, five
 * label rows with number displays for this round's score and combo and the player's best score and
 * combo, and three touchable buttons. When the rank platform is not Openfeint, onReady posts a
 * native EditText over the name row. onTouchDown sends button touches to the main menu, a retry or
 * a submission, which reads that EditText and sends a score post and a combo post through
 * HttpRequestProxy. The progress and progressFail counters, changed only in runnables posted to
 * the interface view, decide when the wait dialog closes and when ScoreMenu is shown, and
 * onEndScene stores the round into Player.
 */
package cn.weltalin.asxhl2007.africa;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.Toast;

import cn.weltalin.asxhl2007.africa.inner.DroppageManager;
import cn.weltalin.asxhl2007.africa.inner.GluttonManager;
import cn.weltalin.asxhl2007.africa.network.HttpRequestProxy;
import cn.weltalin.asxhl2007.africa.network.HttpResponseHandler;
import cn.weltalin.asxhl2007.africa.network.MyApplication;
import cn.weltalin.asxhl2007.africa.res.Textures;
import cn.weltalin.asxhl2007.gameframework.AudioPlayer;
import cn.weltalin.asxhl2007.gameframework.component.NumberSuite;

import com.stickycoding.rokon.Debug;
import com.stickycoding.rokon.Drawable;
import com.stickycoding.rokon.Rokon;
import com.stickycoding.rokon.Scene;
import com.stickycoding.rokon.Sprite;
import com.stickycoding.rokon.TextSprite;
import com.stickycoding.rokon.Time;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

public class GameOverMenu extends Scene {

	private Sprite bg;
	private Sprite title;
	/**
	 * Five rows, each drawn with the tile of the same index from the label texture: 0 score, 1
	 * combo, 2 name, 3 best score, 4 best combo. Row 2 is the parent of tsName and sNameBorder.
	 */
	private Sprite[] labels;
	private Sprite btnRetry;
	private Sprite btnSubmit;
	private Sprite btnMainMenu;

	private NumberSuite nsScore;
	private NumberSuite nsCombo;
	private NumberSuite nsBestScore;
	private NumberSuite nsBestCombo;

	/**
	 * Created only inside the runnable that onReady posts, and only when the platform is not
	 * Openfeint, so it stays null until that runnable has run; the submit branch of onTouchDown
	 * reads it.
	 */
	private EditText etName;

	/**
	 * Starts as a single space and is replaced only when the player submits, so updatePlayerData
	 * stores a round that was never submitted under that space.
	 */
	private String name = " ";
	/**
	 * Set when a submission starts so repeated taps are ignored; the dialog's cancel listener and
	 * several failure paths clear it so the player can try again.
	 */
	private boolean submited;
	/**
	 * Copied from Scoreboard once in init; both submission paths and updatePlayerData use these
	 * copies rather than reading Scoreboard again.
	 */
	private int score;
	private int combo;

	/**
	 * Hidden for the whole scene; its game-space size and position are only used to compute the
	 * size and place of the EditText overlay.
	 */
	private TextSprite tsName;
	private Sprite sNameBorder;

	/**
	 * Kept as fields so the wait dialog's cancel listener can pass these same request objects to
	 * renounceRequest.
	 */
	private HttpPost requestScore;
	private HttpPost requestCombo;

	/**
	 * Counts successful responses in the current submission, so 2 means both posts succeeded.
	 * Several failure and time-out paths reset it to 0.
	 */
	private int progress;
	/**
	 * Counts failed or timed-out responses; the paths that test it act only when it reaches 2,
	 * then set it back to 0.
	 */
	private int progressFail;

	public GameOverMenu() {
		super(1, 64);
		init();
	}

	private void init() {
		// Read once here; Retry calls Scoreboard.reset, so later reads would no longer match this
		// round.
		this.score = Scoreboard.getScores();
		this.combo = Scoreboard.getPreviouCombo();

		setClearColour(1.0F, 1.0F, 1.0F, 1.0F);

		this.bg = new Sprite(0.0F, 0.0F, Africa.getGameWidth(), Africa
				.getGameHeight());
		add(this.bg);
		this.bg.setTexture(Textures.GameOverMenu.bg);

		// The title is centred: a game width of 320 and a 256 wide title give x = 32.
		this.title = new Sprite(
				(Africa.GAME_WIDTH - Textures.GameOverMenu.title.getWidth()) / 2.0F,
				32.0F, Textures.GameOverMenu.title.getWidth(),
				Textures.GameOverMenu.title.getHeight());
		add(this.title);
		this.title.setTexture(Textures.GameOverMenu.title);
		this.title.setParent(this.bg);

		float fx = 32.0F;
		float fy = 128.0F;

		float fw = Textures.GameOverMenu.label.getTileWidth();
		float fh = Textures.GameOverMenu.label.getTileHeight();

		float fmod = 32.0F;

		this.labels = new Sprite[5];
		for (int i = 0; i < this.labels.length; i++) {
			// Rows are 32 units apart starting at y = 128, so row i sits at 128 + 32i: 128, 160,
			// 192, 224 and 256.
			this.labels[i] = new Sprite(fx, i * fmod + fy, fw, fh);
			add(this.labels[i]);
			this.labels[i].setTextureTile(Textures.GameOverMenu.label, i);
			this.labels[i].setParent(this.bg);
		}

		// In this mode no name box is ever created and the submit branch is skipped, so the name
		// row is hidden.
		if (AppInfo.RANK_PLATFORM == AppInfo.RankPlatform.Openfeint) {
			this.labels[2].hide();
		}

		// Values are placed just right of their label
		float nsX = fw;

		float btnX = fx;
		// Buttons start 32 below the last label row, at 256 + 32 = 288, and each following button
		// is one button tile height lower.
		float btnY = this.labels[this.labels.length - 1].y + 32.0F;
		fw = Textures.GameOverMenu.btn.getTileWidth();
		fh = Textures.GameOverMenu.btn.getTileHeight();
		this.btnRetry = new Sprite(btnX, btnY, fw, fh);
		add(this.btnRetry);

		this.btnRetry.setTextureTile(Textures.GameOverMenu.btn, 0);
		this.btnRetry.setTouchable();
		this.btnRetry.setParent(this.bg);

		this.btnSubmit = new Sprite(btnX, btnY + fh, fw, fh);
		add(this.btnSubmit);
		// In Openfeint mode the submit button gets a separate texture, and touching it does
		// nothing here because the submit branch of onTouchDown excludes that platform.
		if (AppInfo.RANK_PLATFORM == AppInfo.RankPlatform.Openfeint) {
			this.btnSubmit.setTexture(Textures.UI.btnOpenfeint);
		} else {
			this.btnSubmit.setTextureTile(Textures.GameOverMenu.btn, 1);
		}
		this.btnSubmit.setTouchable();
		this.btnSubmit.setParent(this.bg);

		this.btnMainMenu = new Sprite(btnX, btnY + 2.0F * fh, fw, fh);
		add(this.btnMainMenu);
		this.btnMainMenu.setTextureTile(Textures.GameOverMenu.btn, 2);
		this.btnMainMenu.setTouchable();
		this.btnMainMenu.setParent(this.bg);

		// Each number display and the name area share a 128 by 32 box.
		fw = 128.0F;
		fh = 32.0F;

		this.nsScore = new NumberSuite(getLayer(0),
				Textures.GameOverMenu.number, 8, nsX, 0.0F, fw, fh);
		this.nsScore.setParent(this.labels[0]);
		this.nsScore.setNumeralValue(Scoreboard.getScores());

		this.nsCombo = new NumberSuite(getLayer(0),
				Textures.GameOverMenu.number, 8, nsX, 0.0F, fw, fh);
		this.nsCombo.setParent(this.labels[1]);
		this.nsCombo.setNumeralValue(Scoreboard.getPreviouCombo());

		// Inset 4 units inside the 128 by 32 box, giving a 120 by 24 area from which onReady sizes
		// the EditText.
		this.tsName = new TextSprite(nsX + 4, 4.0F, fw - 8, fh - 8);
		add(this.tsName);
		this.tsName.setParent(this.labels[2]);
		this.tsName.setBorder(true);
		this.tsName.hide();

		this.sNameBorder = new Sprite(nsX + 6, -2.0F, fw, fh - 2);
		add(this.sNameBorder);
		this.sNameBorder.setTexture(Textures.GameOverMenu.nameBorder);
		this.sNameBorder.setParent(this.labels[2]);

		if (AppInfo.RANK_PLATFORM == AppInfo.RankPlatform.Openfeint) {
			this.sNameBorder.hide();
		}

		this.nsBestScore = new NumberSuite(getLayer(0),
				Textures.GameOverMenu.number, 8, nsX, 0.0F, fw, fh);
		this.nsBestScore.setParent(this.labels[3]);
		// Best values are read from Player before this round is stored, because updatePlayerData
		// runs only in onEndScene.
		this.nsBestScore.setNumeralValue(Player.getInstance().getHighScores());

		this.nsBestCombo = new NumberSuite(getLayer(0),
				Textures.GameOverMenu.number, 8, nsX, 0.0F, fw, fh);
		this.nsBestCombo.setParent(this.labels[4]);
		this.nsBestCombo.setNumeralValue(Player.getInstance().getHighCombo());
	}

	/**
	 * Stores the round into Player, then posts removeAllViews to the interface view. View changes
	 * must run on the thread that owns the views, and removing all of them takes away the name
	 * EditText overlay.
	 */
	protected void onEndScene() {
		updatePlayerData();

		this.activity.getInterface().post(new Runnable() {
			public void run() {
				GameOverMenu.this.activity.getInterface().removeAllViews();
			}
		});
		super.onEndScene();
	}

	public void onGameLoop() {
	}

	public void onPause() {
	}

	/**
	 * Does all of its work in a runnable posted to the interface view, because it creates and adds
	 * a native Android view.
	 */
	public void onReady() {
		if (AppInfo.RANK_PLATFORM != AppInfo.RankPlatform.Openfeint) {
			Runnable run = new Runnable() {
				public void run() {
					GameOverMenu.this.etName = new EditText(
							GameOverMenu.this.activity);

					GameOverMenu.this.etName.setText(Player.getInstance()
							.getLastName());
					GameOverMenu.this.etName.setSingleLine(true);

					// Caps the name at the drawn width of ten digits
					GameOverMenu.this.etName
							.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
									12) {
								private int fullShapeCount;
								private Paint paint = new Paint();
								// The limit is the pixel width of ten digit characters in a
								// default Paint, not a character count. filter is overridden
								// without calling the LengthFilter version, so the count of 12 is
								// not applied.
								float maxLength = this.paint.measureText(
										"1234567890", 0, 10);

								// Widths come from a default Paint, not the EditText's text size.
								// Input that still fits is returned as is. Otherwise the longest
								// prefix of it that fits is kept.
								public CharSequence filter(CharSequence source,
										int start, int end, Spanned dest,
										int dstart, int dend) {
									float destLength = this.paint.measureText(
											dest, 0, dest.length());

									// The whole of dest is measured, including any range being
									// replaced. For example, if dest measures 50 and the limit is
									// 60, a pasted source is cut at the first index where dest
									// plus the prefix exceeds 60.
									if (destLength
											+ this.paint.measureText(source, 0,
													source.length()) > this.maxLength) {
										int i = 0;

										for (i = 0; i < source.length(); i++) {
											if (destLength
													+ this.paint.measureText(
															source, 0, i + 1) > this.maxLength) {
												return source.subSequence(0, i);
											}
										}
										// Reached only when source is empty, because the last
										// prefix tried is the whole source, which has already been
										// measured as too wide.
										return source;
									}
									return source;
								}
							} });
					// Right alignment, a transparent background and select-all on focus make the
					// native box look like part of the drawn name frame, and the first keystroke
					// replaces the last name.
					GameOverMenu.this.etName.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					GameOverMenu.this.etName.setBackgroundColor(Color.TRANSPARENT);
					GameOverMenu.this.etName.setSelectAllOnFocus(true);

					AbsoluteLayout al = new AbsoluteLayout(
							GameOverMenu.this.activity);
					// Game units are scaled to screen pixels as value * screenWidth / GAME_WIDTH.
					// For example, a 120 wide tsName on a 480 px wide screen gives
					// (120 + 24) * 480 / 320 = 216 px. The box reaches 8 units left, 16 right and 32
					// above and below tsName.
					GameOverMenu.this.etName
							.setLayoutParams(new AbsoluteLayout.LayoutParams(
									(int) ((GameOverMenu.this.tsName.getWidth() + 24.0F)
											* Africa.screenWidth / Africa.GAME_WIDTH),
									(int) ((GameOverMenu.this.tsName
											.getHeight() + 64.0F)
											* Africa.screenHeight / Africa.GAME_HEIGHT),
									(int) ((GameOverMenu.this.tsName.getX() - 8.0F)
											* Africa.screenWidth / Africa.GAME_WIDTH),
									(int) ((GameOverMenu.this.tsName.getY() - 32.0F)
											* Africa.screenHeight / Africa.GAME_HEIGHT)));
					// The layout holds only this EditText and is added to the interface view,
					// which onEndScene clears.
					al.addView(GameOverMenu.this.etName);
					GameOverMenu.this.activity.getInterface().addView(al);
				}
			};
			this.activity.getInterface().post(run);
		}
	}

	public void onResume() {
	}

	/**
	 * Chooses a branch by the Drawable that was touched, and each branch plays the menu sound.
	 * Every touch, whether handled or not, is still passed on to Scene.onTouchDown.
	 */
	public void onTouchDown(Drawable object, float x, float y, MotionEvent event,
			int pointerCount, int pointerId) {
		if (object == this.tsName) {
			AudioPlayer.getInstance().playSE(R.raw.meun_btn, 0);
		} else if (object == this.btnMainMenu) {
			AudioPlayer.getInstance().playSE(R.raw.meun_btn, 0);
			// Going to the main menu releases the round's managers, then resumes audio, Rokon and
			// Time and starts the menu music, so nothing left paused here stays paused in the
			// menu.
			GluttonManager.release();
			DroppageManager.release();
			this.activity.setScene(MainMenu.class);
			AudioPlayer.getInstance().resume();
			Rokon.resume();
			Time.resume();
			AudioPlayer.getInstance().playBGM(R.raw.menu_bg, true, false);
			GameScene.setGameState(GameScene.GameState.Normal);
		} else if (object == this.btnRetry) {
			AudioPlayer.getInstance().playSE(R.raw.meun_btn, 0);
			// Retry clears Scoreboard before the game state is set and the scene changes back to
			// GameScene.
			Scoreboard.reset();
			GameScene.setGameState(GameScene.GameState.Normal);
			this.activity.setScene(GameScene.class, 4000L);
		} else if ((object == this.btnSubmit)
				&& (!this.submited)
				&& (AppInfo.RANK_PLATFORM != AppInfo.RankPlatform.Openfeint)) {
			// An empty name is replaced with a single space before it is read, so the posted
			// score[name] field is never empty.
			if (this.etName.getText().toString().equals("")) {
				this.etName.setText(" ");
			}
			AudioPlayer.getInstance().playSE(R.raw.meun_btn, 0);
			// Set before submit2 so taps made while the requests are in flight are ignored.
			this.submited = true;
			this.name = this.etName.getText().toString();

			submit2();
		}

		super.onTouchDown(object, x, y, event, pointerCount, pointerId);
	}

	/**
	 * Passes this round's score and combo, with the submitted name or the default space, to
	 * Player's combo, score and last-round setters.
	 */
	private void updatePlayerData() {
		Player.getInstance().setcombo(this.combo, this.name);
		Player.getInstance().setScore(this.score, this.name);
		Player.getInstance().setLast(this.score, this.combo, this.name);
	}

	/**
	 * Builds two form POSTs, score and combo, each with score[name] and score[score] fields, shows
	 * the wait dialog, then starts both through HttpRequestProxy with 10000 passed as the time-out
	 * argument. Every callback posts its work to the interface view, so the counters and the
	 * dialog change only on that thread.
	 */
	private void submit2() {
		this.requestScore = new HttpPost();

		URI uri = null;
		try {
			uri = new URI(
					"http://m.leaderboard.example/games/8/leaderboards/14/scores.xml");
		} catch (URISyntaxException e1) {
			// If the URI does not parse, setURI below receives null.
			e1.printStackTrace();
		}
		this.requestScore.setURI(uri);

		List<BasicNameValuePair> par1 = new ArrayList<BasicNameValuePair>();

		par1.add(new BasicNameValuePair("score[name]", this.name));
		par1.add(new BasicNameValuePair("score[score]", String
				.valueOf(this.score)));
		try {
			// The form body is URL-encoded as UTF-8, so a name with non-ASCII characters is sent
			// as percent-encoded UTF-8 bytes.
			this.requestScore.setEntity(new UrlEncodedFormEntity(par1, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			Debug.print(e.getMessage());
		}

		this.requestCombo = new HttpPost();
		URI uri1 = null;
		try {
			uri1 = new URI(
					"http://m.leaderboard.example/games/8/leaderboards/15/scores.xml");
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		this.requestCombo.setURI(uri1);

		List<BasicNameValuePair> par2 = new ArrayList<BasicNameValuePair>();
		par2.add(new BasicNameValuePair("score[name]", this.name));
		par2.add(new BasicNameValuePair("score[score]", String
				.valueOf(this.combo)));
		try {
			this.requestCombo
			.setEntity(new UrlEncodedFormEntity(par2, "UTF-8"));
		} catch (UnsupportedEncodingException e2) {
			Debug.print(e2.getMessage());
		}

		// The dialog comes from MyApplication with a click listener that drops both requests
		// through the proxy and allows submitting again.
		final ProgressDialog d = (ProgressDialog) ((MyApplication) this.activity
				.getApplication())
				.getWaitDialog(this.activity, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						HttpRequestProxy.getInstance(GameOverMenu.this.activity)
						.renounceRequest(GameOverMenu.this.requestScore);
						HttpRequestProxy.getInstance(GameOverMenu.this.activity)
						.renounceRequest(GameOverMenu.this.requestCombo);
						GameOverMenu.this.submited = false;
					}
				});
		d.setMessage(this.activity.getString(R.string.connecting));
		d.show();

		// Both requests must succeed (progress reaches 2) before moving on
		HttpRequestProxy.getInstance(this.activity).executeRequest(
				this.requestScore, new HttpResponseHandler() {
					public Integer handleResponse(HttpUriRequest httpUriRequest,
							HttpResponse response) throws ClientProtocolException,
							IOException {
						// Any status outside 200 to 299 counts as a failure.
						int statusCode = response.getStatusLine().getStatusCode();
						if ((statusCode < 200) || (statusCode >= 300)) {
							GameOverMenu.this.activity.getInterface().post(
									new Runnable() {
										public void run() {
											// A score failure clears progress, so a combo success
											// already counted is discarded. For example, the combo
											// post succeeds (progress 1), then the score post
											// returns 500: progress becomes 0, progressFail
											// becomes 1, the dialog stays open and the toast
											// shows.
											GameOverMenu.this.progress = 0;

											GameOverMenu.this.progressFail += 1;
											if (GameOverMenu.this.progressFail == 2) {
												if (d.isShowing()) {
													d.hide();
												}
												GameOverMenu.this.progressFail = 0;
												GameOverMenu.this.submited = false;
											}
											Toast.makeText(
													GameOverMenu.this.activity,
													R.string.network_F, Toast.LENGTH_SHORT).show();
										}
									});
						} else {
							GameOverMenu.this.activity.getInterface().post(
									new Runnable() {
										public void run() {
											// Whichever success arrives second sees progress reach
											// 2, hides the dialog and leaves for ScoreMenu; the
											// first one only increments.
											GameOverMenu.this.progress += 1;
											if (GameOverMenu.this.progress == 2) {
												d.hide();
												GameOverMenu.this.progress = 0;
												GameOverMenu.this.submitComplete();
											}
										}
									});
						}
						return null;
					}

					public void timeOut(HttpUriRequest httpUriRequest) {
						GameOverMenu.this.activity.getInterface().post(
								new Runnable() {
									public void run() {
										Toast.makeText(GameOverMenu.this.activity,
												R.string.timeout, Toast.LENGTH_SHORT).show();
										// The score time-out acts only while the dialog is still
										// showing: it hides the dialog and allows submitting again
										// at once, without waiting for a second failure.
										if (d.isShowing()) {
											GameOverMenu.this.progress = 0;
											d.hide();
											GameOverMenu.this.submited = false;

											GameOverMenu.this.progressFail += 1;
											if (GameOverMenu.this.progressFail == 2) {
												GameOverMenu.this.progressFail = 0;
												GameOverMenu.this.submited = false;
											}
										}
									}
								});
					}
				}, 10000);

		HttpRequestProxy.getInstance(this.activity).executeRequest(
				this.requestCombo, new HttpResponseHandler() {
					public Integer handleResponse(HttpUriRequest httpUriRequest,
							HttpResponse response) throws ClientProtocolException,
							IOException {
						int statusCode = response.getStatusLine().getStatusCode();
						if ((statusCode < 200) || (statusCode >= 300)) {
							GameOverMenu.this.activity.getInterface().post(
									new Runnable() {
										public void run() {
											// Unlike the score failure, this hides the dialog on
											// the first failure if it is still showing, and
											// submitting is allowed again.
											if (d.isShowing()) {
												d.hide();
												GameOverMenu.this.submited = false;

												GameOverMenu.this.progress = 0;

												GameOverMenu.this.progressFail += 1;
												if (GameOverMenu.this.progressFail == 2) {
													GameOverMenu.this.progressFail = 0;
													GameOverMenu.this.submited = false;
												}

											}

											Toast.makeText(
													GameOverMenu.this.activity,
													R.string.network_F, Toast.LENGTH_SHORT).show();
										}
									});
						} else {
							GameOverMenu.this.activity.getInterface().post(
									new Runnable() {
										public void run() {
											GameOverMenu.this.progress += 1;
											if (GameOverMenu.this.progress == 2) {
												d.hide();
												GameOverMenu.this.progress = 0;
												GameOverMenu.this.submitComplete();
											}
										}
									});
						}
						return null;
					}

					public void timeOut(HttpUriRequest httpUriRequest) {
						GameOverMenu.this.activity.getInterface().post(
								new Runnable() {
									public void run() {
										Toast.makeText(GameOverMenu.this.activity,
												"Connection timeout....", Toast.LENGTH_SHORT)
												.show();

										// The combo time-out always clears progress, but it hides
										// the dialog and allows submitting again only when
										// progressFail reaches 2.
										GameOverMenu.this.progress = 0;

										GameOverMenu.this.progressFail += 1;
										if (GameOverMenu.this.progressFail == 2) {
											if (d.isShowing()) {
												d.hide();
											}
											GameOverMenu.this.progressFail = 0;
											GameOverMenu.this.submited = false;
										}
									}
								});
					}
				}, 10000);
	}

	/**
	 * Called only from the two success callbacks, once progress reaches 2.
	 */
	private void submitComplete() {
		this.activity.setScene(ScoreMenu.class);
	}

	/**
	 * Posts the same two forms synchronously through the application's shared HttpClient. Each
	 * execute call blocks until its ResponseHandler has read the response and shown a toast for
	 * the status. A URI, protocol or I/O exception ends the method silently, and if it comes from
	 * the first post, the combo post is never sent.
	 */
	private void submit() {
		MyApplication app = (MyApplication) this.activity.getApplication();

		HttpClient client = app.getHttpClient();

		HttpPost request = new HttpPost();

		URI uri = null;
		try {
			uri = new URI(
					"http://m.leaderboard.example/games/8/leaderboards/14/scores.xml");

			request.setURI(uri);

			List<BasicNameValuePair> par1 = new ArrayList<BasicNameValuePair>();

			par1.add(new BasicNameValuePair("score[name]", this.name));
			par1.add(new BasicNameValuePair("score[score]", String
					.valueOf(this.score)));
			request.setEntity(new UrlEncodedFormEntity(par1, "UTF-8"));

			client.execute(request,
					new ResponseHandler<Integer>() {
						public Integer handleResponse(HttpResponse response)
						throws ClientProtocolException, IOException {
							BufferedReader in = new BufferedReader(
									new InputStreamReader(response
											.getEntity().getContent()));

							// Only the first line of the body is read, and it is discarded before
							// the status is checked.
							in.readLine();
							in.close();

							int statusCode = response.getStatusLine()
									.getStatusCode();
							if ((statusCode < 200) || (statusCode >= 300)) {
								Toast.makeText(GameOverMenu.this.activity,
										"network is not available....", Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(GameOverMenu.this.activity,
										"On Submit Score....", Toast.LENGTH_SHORT).show();
							}
							return null;
						}
					});
			URI uri1 = new URI(
					"http://m.leaderboard.example/games/8/leaderboards/15/scores.xml");
			HttpPost request1 = new HttpPost();
			request1.setURI(uri1);

			List<BasicNameValuePair> par2 = new ArrayList<BasicNameValuePair>();

			par2.add(new BasicNameValuePair("score[name]", this.name));
			par2.add(new BasicNameValuePair("score[score]", String
					.valueOf(this.combo)));
			request1.setEntity(new UrlEncodedFormEntity(par2, "UTF-8"));

			client.execute(request1,
					new ResponseHandler<Integer>() {
						public Integer handleResponse(HttpResponse response)
						throws ClientProtocolException, IOException {
							BufferedReader in = new BufferedReader(
									new InputStreamReader(response
											.getEntity().getContent()));

							in.readLine();
							in.close();

							int statusCode = response.getStatusLine()
									.getStatusCode();
							if ((statusCode < 200) || (statusCode >= 300)) {
								Toast.makeText(GameOverMenu.this.activity,
										"network is not available....", Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(GameOverMenu.this.activity,
										"On Submit Combo....", Toast.LENGTH_SHORT).show();
							}
							return null;
						}
					});
		} catch (URISyntaxException uriSyntaxException) {
		} catch (ClientProtocolException clientProtocolException) {
		} catch (IOException iOException) {
		}
	}
}
