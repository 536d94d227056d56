/*
 * Keeps one shared record of a player's play count, device flag, most recent game and top-three
 * score and combo tables, and stores it as attributes of a single playerdata element in a private
 * XML file. setContext must run before the first getInstance, because the constructor loads the
 * file only when a context is present and then counts the current play. Rankings change through
 * setScore and setcombo, and nothing is written until save is called. save and createXMLFile emit
 * the same attribute set that load reads back by name, so a key renamed in one must be renamed in
 * all three.
 */
package cn.weltalin.asxhl2007.africa;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Xml;

import com.stickycoding.rokon.Debug;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class Player
{	
	/**
	 * Created lazily by getInstance, so every caller shares the same tables and counters.
	 */
	private static Player instance;

	public static Player getInstance()
	{
		if (instance == null)
		{
			instance = new Player();
		}
		return instance;
	}
	/**
	 * Static so it can be set before the instance exists; load, save, createXMLFile and toMarket
	 * all use it directly.
	 */
	private static Context context = null;
	public static void setContext(Context context)
	{
		Player.context = context;
	}
	private boolean registed;
	/**
	 * Written into the file on every save; load deletes and recreates any file whose version
	 * attribute differs from this.
	 */
	private static final String  VERSION = "1.0";
	private int[] scores; //Top three high scores.
	private int[] combos; //Top three high combo.
	/**
	 * Parallel to combos: comboName[i] names the holder of combos[i], and both arrays are shifted
	 * together.
	 */
	private String[] comboName;
	/**
	 * Parallel to scores in the same way; the single-space defaults give the writer a value for
	 * every name attribute before any rank is filled.
	 */
	private String[] scoreName;
	/**
	 * The most recent game's result, kept apart from the rankings and persisted with them.
	 */
	private int lastScore;
	private int lastCombo;
	private String lastName;
	private Player()
	{
		scores = new int[3];
		combos = new int[3];
		comboName = new String[3];
		comboName[0] = " ";
		comboName[1] = " ";
		comboName[2] = " ";
		scoreName = new String[3];
		scoreName[0] = " ";
		scoreName[1] = " ";
		scoreName[2] = " ";
		playCount = 0;
		lastName = " ";
		if (context != null)
		{
			load();
		}
		// Runs after load, so a stored count of n becomes n+1 for this launch; with no context or
		// no file the count goes from 0 to 1.
		increasePlayCount();
	}
	/**
	 * Instance field initializers run before the constructor body even though this one is declared
	 * later, so this zero never overwrites a loaded count.
	 */
	private int playCount = 0;
	
	//To tell first play
	public boolean firstPlay()
	{
		// True when no earlier count was stored, or when the stored count was 0 because save ran
		// before any increment was saved.
		return playCount == 1;
	}
	
	//Count play times.
	private void increasePlayCount()
	{
		playCount++;
	}
	
	//About Scores
	public int[] getScores()
	{
		// Returns the internal array itself, so a caller's changes to it change the rankings
		// directly.
		return scores;
	}
	public void setLast(int lastScore,int lastCombo,String name)
	{
		this.lastScore = lastScore;
		this.lastCombo = lastCombo;
		this.lastName = name;
	}
	public int getLastScore()
	{
		return lastScore;
	}
	public int getLastCombo()
	{
		return lastCombo;
	}
	public String getLastName()
	{
		return lastName;
	}
	public void setScore(int score,String name)
	{
		// Quick rejection: a value not above third place, including one equal to it, leaves the
		// table unchanged.
		if (score > scores[2])
		{
			for (int i = 0;i < scores.length;i++)
			{
				// Finds the first slot the new value beats. For example, scores [50,30,10] with
				// 40: slot 0 fails, slot 1 passes, 30 moves to slot 2, and the table becomes
				// [50,40,30]. A tie with an existing entry goes below it.
				if (score > scores[i])
				{
					// Shifts lower entries and their names down one slot from the end, which drops
					// the old third place, before the new value is written at i.
					for (int j = scores.length-1;j > i;j--)
					{
						scores[j] = scores[j-1];
						scoreName[j] = scoreName[j-1];
					}
					scores[i] = score;
					scoreName[i] = name;
					break;
				}
			}
		}
	}

	public int[] getCombo()
	{
		return combos;
	}
	public void setcombo(int combo,String name)
	{
		// Same insertion as setScore applied to combos and comboName, so ties again rank below the
		// older entry and the old third place is dropped.
		if (combo > combos[2])
		{
			for (int i = 0;i < combos.length;i++)
			{
				if (combo > combos[i])
				{
					for (int j = combos.length-1;j > i;j--)
					{
						combos[j] = combos[j-1];
						comboName[j] = comboName[j-1];
					}
					combos[i] = combo;
					comboName[i] = name;
					break;
				}
			}
		}
	}
	
	public int getHighScores()
	{
		return scores[0];
	}
	
	public int getHighCombo()
	{
		return combos[0];
	}
	
	public String[] getScoreRankName()
	{
		return scoreName; 
	}
	public String[] getComboRankName()
	{
		return comboName;
	}
	
	//To market
	public static void toMarket()
	{
		// Without a context the call is silently skipped; otherwise it opens a market details page
		// for a fixed package id through an ACTION_VIEW intent.
		if (context != null)
		{
			String packageName = "com.gt.game.zzljp";
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + packageName));
			context.startActivity(intent);
		}
	}
	
	//Player data read and write to xml file
	public void save()
	{
		//Create the new xml file.
		XmlSerializer serializer = Xml.newSerializer();
		FileOutputStream out = null;
		Writer writer = null;
		try 
		{
			// MODE_PRIVATE replaces any existing file, so each save rewrites the whole record.
			out = context.openFileOutput("player_data.xml",Context.MODE_PRIVATE);
			writer = new OutputStreamWriter(out);
			serializer.setOutput(writer);
			
			// <playerdata>
		    serializer.startDocument("UTF-8", true);
		    serializer.startTag("", "playerdata");
			
		    //Write the player data to xml file.
		    serializer.attribute("", "version", Player.VERSION);
		    serializer.attribute("", "playcount",String.valueOf(playCount));
		    serializer.attribute("", "registed",String.valueOf(registed));
		    serializer.attribute("", "lastscore",String.valueOf(lastScore));
		    serializer.attribute("", "lastcombo",String.valueOf(lastCombo));
		    serializer.attribute("", "lastname",lastName);
    		serializer.attribute("", "score0",String.valueOf(scores[0]));
    		serializer.attribute("", "score1",String.valueOf(scores[1]));
    		serializer.attribute("", "score2",String.valueOf(scores[2]));
    		serializer.attribute("", "combo0",String.valueOf(combos[0]));
    		serializer.attribute("", "combo1",String.valueOf(combos[1]));
    		serializer.attribute("", "combo2",String.valueOf(combos[2]));
    		// String.valueOf turns a null name into the text "null", which load later reads back
    		// as that literal name.
    		serializer.attribute("", "scorename0",String.valueOf(scoreName[0]));
    		serializer.attribute("", "scorename1",String.valueOf(scoreName[1]));
    		serializer.attribute("", "scorename2",String.valueOf(scoreName[2]));
    		serializer.attribute("", "comboname0",String.valueOf(comboName[0]));
    		serializer.attribute("", "comboname1",String.valueOf(comboName[1]));
    		serializer.attribute("", "comboname2",String.valueOf(comboName[2]));
    		
			serializer.endTag("", "playerdata");
			serializer.endDocument();
			//Write finished.
			
			writer.flush();
			
		} 
		catch (FileNotFoundException e)
		{
			Debug.print(e.getMessage());
		} 
		catch (IllegalArgumentException e)
		{
			Debug.print(e.getMessage());
		} 
		catch (IllegalStateException e) 
		{
			Debug.print(e.getMessage());
		} 
		catch (IOException e) 
		{
			Debug.print(e.getMessage());
		}
		finally
		{
			try 
			{
				out.close();
			} 
			catch (IOException e) 
			{
				Debug.print(e.getMessage());
			}
			finally
			{
				try 
				{
					writer.close();
				}
				catch (IOException e) 
				{
					Debug.print(e.getMessage());
				}
			}
		}
	}
	
	//To tell the player if a new device.
	public boolean registedDevice()
	{
		return this.registed;
	}
	
	//Regist the device.
	public void setRegistedDevice()
	{
		// Only set in memory; it reaches the file on the next save or createXMLFile.
		this.registed = true;
	}
	
	//When game start.Get player data.
	private void load()
	{
		DocumentBuilderFactory factory;
        DocumentBuilder builder;
        
		try 
		{
            factory = DocumentBuilderFactory.newInstance();
            builder = factory.newDocumentBuilder();
            
            // A missing file raises FileNotFoundException, handled below by writing a new file
            // from the current fields.
            Document document = builder.parse(context.openFileInput("player_data.xml"));
            NodeList items = document.getElementsByTagName("playerdata");
            // Only the first playerdata element is read; all values are its attributes.
            Node item = items.item(0);
            NamedNodeMap map = item.getAttributes();
            
            String vs = map.getNamedItem("version").getNodeValue();
            if (!VERSION.equals(vs))
            {
            	context.deleteFile("player_data.xml");
            	// At this point the fields still hold the constructor defaults, so the replacement
            	// file stores zero scores and blank names.
            	createXMLFile();
            }
            else
            {
		        playCount = Integer.parseInt(map.getNamedItem("playcount").getNodeValue());
		        this.registed = Boolean.parseBoolean(map.getNamedItem("registed").getNodeValue());
		        lastScore = Integer.parseInt(map.getNamedItem("lastscore").getNodeValue());
		        lastCombo = Integer.parseInt(map.getNamedItem("lastcombo").getNodeValue());
		        lastName = map.getNamedItem("lastname").getNodeValue();
		        // Reads index-suffixed keys such as score0 through combo2, matching the three
		        // fixed slots written by save.
		        for (int i = 0;i < 3;i++)
		        {
		        	scores[i] = Integer.parseInt(map.getNamedItem("score"+i).getNodeValue());
		        	combos[i] = Integer.parseInt(map.getNamedItem("combo"+i).getNodeValue());
		        	scoreName[i] = map.getNamedItem("scorename"+i).getNodeValue();
		        	comboName[i] = map.getNamedItem("comboname"+i).getNodeValue();
		        }
            }
        } 
		catch (FileNotFoundException e) 
		{
			createXMLFile();
		}
		catch (IOException e)
		{
			
		} 
		catch (SAXException e) 
		{
			
		} 
		catch (ParserConfigurationException e) 
		{
			
		}
	}
	
	/**
	 * Writes the same attribute set as save from the current fields; load calls it so that a fresh
	 * or outdated file becomes one that load can parse on the next launch.
	 */
	private void createXMLFile()
	{
		//Create the new xml file.
		XmlSerializer serializer = Xml.newSerializer();
		FileOutputStream out = null;
		Writer writer = null;
		try 
		{
			out = context.openFileOutput("player_data.xml",Context.MODE_PRIVATE);
			writer = new OutputStreamWriter(out);
			serializer.setOutput(writer);
			
			// <playerdata>
		    serializer.startDocument("UTF-8", true);
		    serializer.startTag("", "playerdata");
			
		    //Write the player data to xml file.
		    serializer.attribute("", "version", Player.VERSION);
		    serializer.attribute("", "playcount",String.valueOf(playCount));
		    serializer.attribute("", "registed",String.valueOf(registed));
		    serializer.attribute("", "lastscore",String.valueOf(lastScore));
		    serializer.attribute("", "lastcombo",String.valueOf(lastCombo));
		    serializer.attribute("", "lastname",lastName);
    		serializer.attribute("", "score0",String.valueOf(scores[0]));
    		serializer.attribute("", "score1",String.valueOf(scores[1]));
    		serializer.attribute("", "score2",String.valueOf(scores[2]));
    		serializer.attribute("", "combo0",String.valueOf(combos[0]));
    		serializer.attribute("", "combo1",String.valueOf(combos[1]));
    		serializer.attribute("", "combo2",String.valueOf(combos[2]));
    		serializer.attribute("", "scorename0",String.valueOf(scoreName[0]));
    		serializer.attribute("", "scorename1",String.valueOf(scoreName[1]));
    		serializer.attribute("", "scorename2",String.valueOf(scoreName[2]));
    		serializer.attribute("", "comboname0",String.valueOf(comboName[0]));
    		serializer.attribute("", "comboname1",String.valueOf(comboName[1]));
    		serializer.attribute("", "comboname2",String.valueOf(comboName[2]));
    		
			serializer.endTag("", "playerdata");
			serializer.endDocument();
			//Write finished.
			
			writer.flush();
			
		} 
		catch (FileNotFoundException e)
		{
			Debug.print(e.getMessage());
		} 
		catch (IllegalArgumentException e)
		{
			Debug.print(e.getMessage());
		} 
		catch (IllegalStateException e) 
		{
			Debug.print(e.getMessage());
		} 
		catch (IOException e) 
		{
			Debug.print(e.getMessage());
		}
		finally
		{
			try 
			{
				out.close();
			} 
			catch (IOException e) 
			{
				Debug.print(e.getMessage());
			}
			finally
			{
				try 
				{
					writer.close();
				}
				catch (IOException e) 
				{
					Debug.print(e.getMessage());
				}
			}
		}
	}
	
	public void createDatabase()
	{
		
	}
}
