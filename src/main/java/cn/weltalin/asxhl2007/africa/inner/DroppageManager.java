/*
 * Spawns falling droppages in three lanes (LEFT, MIDDLE, RIGHT) and controls the whole falling set
 * during play. A single shared instance owns a pooled list of Droppage sprites on its own layer.
 * onGameLoop runs each frame: it advances a timer per lane and starts a droppage in a lane once
 * that timer passes the drop interval. Static calls from gameplay switch between normal and bonus
 * spawning, freeze every droppage (stop) or send them back (backAll). All static calls except
 * isStoped need getInstance to have run first. Cullet particle effects are pooled the same way.
 */
package cn.weltalin.asxhl2007.africa.inner;

import cn.weltalin.asxhl2007.africa.GameScene;
import cn.weltalin.asxhl2007.africa.R;
import cn.weltalin.asxhl2007.africa.Scoreboard;
import cn.weltalin.asxhl2007.africa.res.Textures;
import cn.weltalin.asxhl2007.gameframework.AudioPlayer;
import cn.weltalin.asxhl2007.gameframework.particles.Particles;

import com.stickycoding.rokon.Layer;
import com.stickycoding.rokon.Rokon;
import com.stickycoding.rokon.Scene;
import com.stickycoding.rokon.Time;

import java.util.ArrayList;
import java.util.List;

/**
 * Droppage Manager
 */
public class DroppageManager {
    
    private static DroppageManager instance;
    /**
     * Negative vertical speed that back() gives to every droppage in use.
     */
    private static final float backSpeed = -1024;
    
    private Scene gameScene;
    private Layer layer;
    
    private List<Droppage> list;
    /**
     * Types available during bonus. bonusDtp holds the weight for the type at the same index, and
     * the weights sum to 1 (0.88 + 0.12).
     */
    private Droppage.DroppageType bonusDts[] = new Droppage.DroppageType[] {
            Droppage.DroppageType.Star,
            Droppage.DroppageType.MoldyBread,
    };
    
    private float bonusDtp[] = new float[] {
            0.88f,
            0.12f,
    };
    
    /**
     * Types for normal mode, weighted by normalDtp at the same index: 0.47 + 0.47 + 0.06 = 1, so
     * Toxicant has the smallest weight.
     */
    private Droppage.DroppageType normalDts[] = new Droppage.DroppageType[] {
            Droppage.DroppageType.Fruit,
            Droppage.DroppageType.Meat,
            Droppage.DroppageType.Toxicant,
    };
    
    private float normalDtp[] = new float[] {
            0.47f,
            0.47f,
            0.06f,
    };

    /**
     * Milliseconds each lane has waited since its last spawn, in slots 0..2, which onGameLoop uses
     * for LEFT, MIDDLE and RIGHT. A negative value delays that lane's next drop.
     */
    private long[] updateTime;
    /**
     * Lane enable flags in the same slot order. A lane's timer runs and it spawns only while its
     * flag is true.
     */
    private boolean[] startGroup;
    /**
     * bonus selects the fast bonus spawning. bonusStopping means an end to the bonus has been
     * requested and is waiting until no droppage is in use.
     */
    private boolean bonus;
    private boolean bonusStopping;
    private List<Particles> culletList;

    /**
     * Creates the instance on the first call. Later calls ignore their arguments until release()
     * clears the instance.
     */
    public static DroppageManager getInstance(Scene gameScene, int layerIndex) {
        if(instance == null) {
            instance = new DroppageManager(gameScene, layerIndex);
        }
        return instance;
    }
    
    /**
     * Installs a new layer of capacity 64 at layerIndex. Every lane starts disabled until
     * startGroup or reset enables it.
     */
    private DroppageManager(Scene gameScene, int layerIndex) {
        this.gameScene = gameScene;
        this.layer = new Layer(gameScene, 64);
        gameScene.setLayer(layerIndex, layer);
        list = new ArrayList<Droppage>();
        startGroup = new boolean[] {
                false,
                false,
                false,
        };
        updateTime = new long[3];
        culletList = new ArrayList<Particles>();
    }
    
    /**
     * get not using Droppage
     */
    private Droppage getDroppage() {
        // Takes the last free droppage in the list, because the loop does not stop at the first
        // one. If none is free, it creates one and adds it to both the pool and the layer. Either
        // way the droppage is marked in use before it is returned.
        Droppage d = null;
        for(Droppage dro : list) {
            if(!dro.isUsing) {
                d = dro;
            }
        }
        if(d == null) {
            d = new Droppage();
            list.add(d);
            layer.add(d);
        }
        d.isUsing = true;
        return d;
    }
    
    /**
     * Set by stopAll when at least one droppage was in use. It blocks all spawning until
     * onGameLoop finds none in use.
     */
    private boolean stoped = false;
    
    public void onReady() {
    }
    
    public void onGameLoop() {
        // The flag is cleared first and restored only if something is still in use, so spawning
        // resumes in the same frame that the last droppage is freed.
        if(stoped) {
            stoped = false;
            // stay stopped while any droppage is still in use
            for(Droppage d : list) {
                if(d.isUsing) {
                    stoped = true;
                    return;
                }
            }
        }
        // A pending bonus end completes on the first frame with no droppage in use. Bonus mode
        // then ends, the sounds play, gluttons are set to Await and the game state returns to
        // Normal.
        if(bonusStopping) {
            bonusStopping = false;
            for(Droppage d : list) {
                if(d.isUsing) {
                    bonusStopping = true;
                    break;
                }
            }
            if(!bonusStopping) {
                bonus = false;
                AudioPlayer.getInstance().playSE(R.raw.bonus_over, 0);
                if(GameScene.xmasMode) {
                    AudioPlayer.getInstance().playBGM(R.raw.game_bg_xmas, true, false);
                } else {
                    AudioPlayer.getInstance().playBGM(R.raw.game_bg, true, false);
                }
                
                GluttonManager.setAwait();
                GameScene.setGameState(GameScene.GameState.Normal);
                // Each timer restarts at 50–100% of the interval. For example, an interval of 1000
                // ms and a random value of 0.2 give 600, so that lane fires after 400 more ms.
                updateTime[0] = (long) (Scoreboard.getDropInterval() * (Math.random() * 0.5 + 0.5));
                updateTime[1] = (long) (Scoreboard.getDropInterval() * (Math.random() * 0.5 + 0.5));
                updateTime[2] = (long) (Scoreboard.getDropInterval() * (Math.random() * 0.5 + 0.5));
            }
        }
        // While a bonus end is pending, nothing spawns and the lane timers do not advance.
        if(!bonusStopping) {
            if(bonus) {
                // During bonus each lane drops on a fixed 320 ms pace, independent of the
                // Scoreboard interval, and its timer restarts from 0.
                float mininumInterval = 320;
                // The else-if chain starts at most one droppage per frame and checks LEFT first. A
                // ready later lane waits for a following frame while its timer keeps growing.
                if(startGroup[0] && updateTime[0] >= mininumInterval) {
                    updateTime[0] = 0;
                    // get new droppage
                    Droppage d = getDroppage();
                    d.start(Droppage.DroppageType.getRandomDroppageType(bonusDts, bonusDtp), Group.LEFT);
                    
                } else if(startGroup[1] && updateTime[1] >= mininumInterval) {
                    updateTime[1] = 0;
                    // get new droppage
                    Droppage d = getDroppage();
                    d.start(Droppage.DroppageType.getRandomDroppageType(bonusDts, bonusDtp), Group.MIDDLE);
                    
                } else if(startGroup[2] && updateTime[2] >= mininumInterval) {
                    updateTime[2] = 0;
                    // get new droppage
                    Droppage d = getDroppage();
                    d.start(Droppage.DroppageType.getRandomDroppageType(bonusDts, bonusDtp), Group.RIGHT);
                }
            } else {
                float interval = Scoreboard.getDropInterval();
                if(startGroup[0] && updateTime[0] >= interval) {
                    // Resetting to [-0.4, 0.4) × interval makes the gaps vary between 0.6 and 1.4
                    // intervals. For example, 1000 ms and a random value of 0.25 give -200, so the
                    // next drop comes after 1200 ms.
                    updateTime[0] = (long) (Scoreboard.getDropInterval() * (Math.random() * 0.8 - 0.4));
                    
                    // get new droppage
                    Droppage d = getDroppage();
                    d.start(Droppage.DroppageType.getRandomDroppageType(normalDts, normalDtp), Group.LEFT);
                    
                } else if(startGroup[1] && updateTime[1] >= interval) {
                    updateTime[1] = (long) (Scoreboard.getDropInterval() * (Math.random() * 0.8 - 0.4));
                    
                    // get new droppage
                    Droppage d = getDroppage();
                    d.start(Droppage.DroppageType.getRandomDroppageType(normalDts, normalDtp), Group.MIDDLE);
                    
                } else if(startGroup[2] && updateTime[2] >= interval) {
                    updateTime[2] = (long) (Scoreboard.getDropInterval() * (Math.random() * 0.8 - 0.4));
                    
                    // get new droppage
                    Droppage d = getDroppage();
                    d.start(Droppage.DroppageType.getRandomDroppageType(normalDts, normalDtp), Group.RIGHT);
                    
                }
            }
            // Each enabled lane adds the last frame's ticks. This is skipped while the engine is
            // paused, so a pause does not bring drops closer.
            if(startGroup[0] && !Rokon.pause) {
                updateTime[0] += Time.getTicksSinceLastFrame();
            }
            if(startGroup[1] && !Rokon.pause) {
                updateTime[1] += Time.getTicksSinceLastFrame();
            }
            if(startGroup[2] && !Rokon.pause) {
                updateTime[2] += Time.getTicksSinceLastFrame();
            }
        }
    }
    
    /**
     * Throws NullPointerException if getInstance has not run or release() has cleared the
     * instance.
     */
    public static void backAll() {
        instance.back();
    }
    
    /**
     * Sends every droppage in use back at backSpeed and reseeds all three timers to 50–100% of the
     * interval, which delays the next drops.
     */
    private void back() {
        for(Droppage d : list) {
            if(d.isUsing) {
                d.setSpeedY(backSpeed);
            }
        }
        updateTime[0] = (long) (Scoreboard.getDropInterval() * (Math.random() * 0.5 + 0.5));
        updateTime[1] = (long) (Scoreboard.getDropInterval() * (Math.random() * 0.5 + 0.5));
        updateTime[2] = (long) (Scoreboard.getDropInterval() * (Math.random() * 0.5 + 0.5));
    }
    
    public boolean onTouchDown(Droppage d) {
        if(d.getType() != Droppage.DroppageType.Toxicant && d.getType() != Droppage.DroppageType.MoldyBread) {
            return false;
        }
        return false;
    }
    
    /**
     * Level 2 enables LEFT and level 3 enables RIGHT; any other level changes nothing. MIDDLE is
     * enabled by reset().
     */
    public static void levelUP(int level) {
        if(level == 2) {
            instance.startGroup(Group.LEFT);
        } else if (level == 3) {
            instance.startGroup(Group.RIGHT);
        }
    }
    
    /**
     * Fills the lane's timer to the full interval, so in normal mode its first droppage starts on
     * the next onGameLoop.
     */
    public void startGroup(Group group) {
        startGroup[Group.indexOf(group)] = true;
        updateTime[Group.indexOf(group)] = Scoreboard.getDropInterval();
    }
    
    /**
     * Only disables spawning. Droppages already falling keep going, and the timer keeps its value.
     */
    public void stopGroup(Group group) {
        startGroup[Group.indexOf(group)] = false;
    }
    
    public boolean isStart(Group group) {
        return startGroup[Group.indexOf(group)];
    }
    
    public static void stop() {
        instance.stopAll();
    }
    
    /**
     * Stops all lanes and resets the droppages in use, then enables only MIDDLE, whose full timer
     * makes it drop at once.
     */
    public void reset() {
        stopGroup(Group.LEFT);
        stopGroup(Group.MIDDLE);
        stopGroup(Group.RIGHT);
        for(Droppage d : list) {
            if(d.isUsing) {
                d.reset();
            }
        }
        
        startGroup(Group.MIDDLE);
    }
    
    /**
     * Freezes droppages in use at zero speed. stoped is set only if at least one was in use;
     * otherwise spawning is not blocked.
     */
    private void stopAll() {
        for(Droppage d : list) {
            if(d.isUsing) {
                stoped = true;
                d.setSpeedY(0);
            }
        }
    }
    
    /**
     * Sends current droppages back and zeroes the timers, so each lane first drops once the 320 ms
     * bonus minimum has passed.
     */
    public static void startBonus() {
        instance.bonus = true;
        backAll();
        instance.updateTime[0] = 0;
        instance.updateTime[1] = 0;
        instance.updateTime[2] = 0;
    }
    
    /**
     * With no combo, the bonus ends at once and droppages are sent back. With a combo running, the
     * end is deferred to onGameLoop.
     */
    public static void stopBonus() {
        if(Scoreboard.getCombo() == 0) {
            instance.bonus = false;
            instance.bonusStopping = false;
            AudioPlayer.getInstance().playSE(R.raw.bonus_over, 0);
            backAll();
            GluttonManager.setAwait();
        } else {
            instance.bonusStopping = true;
        }
    }
    
    /**
     * Stays false during a deferred stop, because bonus is cleared only when that stop completes.
     */
    public boolean bonusStoped() {
        return !bonus;
    }
    
    /**
     * Returns false before the instance exists or after release().
     */
    public static boolean isStoped() {
        return instance == null ? false : instance.stoped;
    }
    
    /**
     * Reuses the last hidden emitter, or builds and configures a new one on scene layer 15 and
     * pools it. The chosen emitter is shown centred on (x, y).
     */
    public static void getCulletParticles(float x, float y) {
        Particles p = null;
        
        for(Particles ip : instance.culletList) {
            if(!ip.isVisible()) {
                p = ip;
            }
        }
        
        if(p == null) {
            p = new Particles(16, 0, 0, 4);
            p.setTexture(Textures.Game.cullet);
            p.setPlayTime(300);
            p.setLoopTime(300);
            p.setScale(0.5f, 2, 0);
            p.setRiadius(64, 128, 2, 0);
            p.setAlpha(1, 0, 0);
            p.setRotation(0, 180, 0, false);
            p.setSpeed(2048, 0);
            instance.gameScene.add(15, p);
            instance.culletList.add(p);
        }
        p.show();
        p.centre(x, y);
    }

    public static void release() {
        instance = null;
    }

    /**
     * Unlike reset(), resets every pooled droppage whether in use or not, and leaves lane flags
     * and timers unchanged.
     */
    public void resetAll() {
        for(Droppage d : list) {
            d.reset();
        }
    }
}
