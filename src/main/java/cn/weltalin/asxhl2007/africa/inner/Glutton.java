/*
 * Animates one creature standing in a drop lane and decides the outcome when it eats. setState
 * filters each requested state against game-over, bonus and stopped-drop conditions, then flags an
 * animation restart. Each onUpdate, animate() steps through the tile sequence for the current type
 * and state. The state branch acts on the last frame: it scores edible food, or vomits and freezes
 * drops, or ends the game. The hit box follows the sprite every frame for touched().
 */
package cn.weltalin.asxhl2007.africa.inner;

import android.graphics.RectF;

import cn.weltalin.asxhl2007.africa.Africa;
import cn.weltalin.asxhl2007.africa.GameScene;
import cn.weltalin.asxhl2007.africa.R;
import cn.weltalin.asxhl2007.africa.Scoreboard;
import cn.weltalin.asxhl2007.africa.res.Textures;
import cn.weltalin.asxhl2007.gameframework.AudioPlayer;

import com.stickycoding.rokon.Rokon;
import com.stickycoding.rokon.Sprite;
import com.stickycoding.rokon.Time;

/**
 * 大胃王
 */
public class Glutton extends Sprite  {

    public enum GState {
        
        Hide,
        Appear,
        Await,
        Gaping,
        Chew,
        Vomit,
        SinisterSmile,
        Die,
        Swap,
        Bonus;
        
        /**
         * Returns the position in declaration order, which is the row used in sequences and
         * frameTime, so the enum order must match those tables. A null state yields 0.
         */
        public static int indexOf(GState state) {
            GState[] s = values();
            for(int i=0; i<s.length; i++) {
                if(s[i] == state) {
                    return i;
                }
            }
            return 0;
        }
        
        public static GState getIndex(int index) {
            return values()[index];
        }
    }
    
    public enum GluttonType {
        
        Lion,
        Monkey;
        
        /**
         * Lion is 0 and Monkey is 1, the outer index of sequences.
         */
        public static int indexOf(GluttonType type) {
            GluttonType[] gt = values();
            for(int i=0; i<gt.length; i++) {
                if(gt[i] == type) {
                    return i;
                }
            }
            return 0;
        }
        
        public static GluttonType getIndex(int index) {
            return values()[index];
        }
    }
    
    
    /**
     * texture tile sequences, indexed by glutton type, then by state
     */
    private static final int[][][] sequences;
    
    static {
        // For example, Monkey in Chew is sequences[1][4], which holds tiles 31, 32, 33, 34, 34.
        sequences = new int[][][] {
            {{23, 23},
             {21, 22, 0, 1, 2, 2},
             {3, 4, 4},
             {5, 6, 6},
             {7, 8, 9, 10, 10},
             {11, 12, 13, 13},
             {14, 15, 14, 15, 15},
             {16, 17, 18, 17, 18, 23},
             {43, 44, 44},
             {5, 6, 6},
            },
            {{47, 47},
             {45, 46, 24, 25, 26, 26},
             {27, 28, 28},
             {29, 30, 30},
             {31, 32, 33, 34, 34},
             {35, 36, 37, 37},
             {38, 39, 38, 39, 39},
             {40, 41, 42, 41, 42, 47},
             {19, 20, 20},
             {29, 30, 30},
            },
        };
    }

    private static long[] frameTime;
    
    static {        
        // Milliseconds per frame, in GState order. For example, Chew has 5 frames at 200 ms, so
        // it reaches its last frame after 4 × 200 = 800 ms.
        frameTime = new long[] {
           500,
           100,
           100,
           100,
           200,
           100,
           200,
           200,
           100,
           100,
        };
    }
    
    private GState state;
    private GluttonType type;
    /**
     * animateTime is the time spent on the current frame. startAnimation asks animate() to load a
     * fresh sequence on its next call.
     */
    private long animateTime;
    private int frameIndex;
    private boolean startAnimation;
    private int[] sequence;
    public static final float width = 128.0f;
    public static final float height = 128.0f;
    public static final float[] groupX = new float[] {74.0f, 160.0f, 246.0f};
    /**
     * The resting centre y, 68 px above the bottom of the game area.
     */
    public static final float startY = Africa.GAME_HEIGHT-64-4;
    private final Group group;
    /**
     * 当前吃的东西
     */
    protected Droppage food;
    /**
     * Reported through vomit(): true after a bite was rejected, until the glutton returns to a
     * calmer state.
     */
    private boolean vomit;
    private RectF rect;
    /**
     * The hit box starts 12.8 px in from x and ends at 80% of the width, so it is 89.6 × 128. For
     * example, with x = 10 it spans 22.8 to 112.4.
     */
    private float paddingX = width/10.0f;
    /**
     * Clears the food and the vomit flag and recentres on the bottom edge of the game area. The
     * state is left unchanged.
     */
    public void reset() {
        food = null;
        vomit = false;
        centre(groupX[Group.indexOf(group)], Africa.GAME_HEIGHT);
    }
    
    /**
     * Starts in Hide with a random type, since (int)(random × 2) gives 0 (Lion) or 1 (Monkey). It
     * uses the xmasMode tile atlas when that mode is on.
     */
    protected Glutton(Group group) {
        super(groupX[Group.indexOf(group)], startY, width, height);
        if(GameScene.xmasMode) {
            super.setTextureTile(Textures.Game_C.atActor_c, 23);
        } else {
            super.setTextureTile(Textures.Game.atActor, 23);
        }
        centre(groupX[Group.indexOf(group)], Africa.GAME_HEIGHT);
        type = GluttonType.values()[(int) (Math.random() * 2)];
        setState(GState.Hide);
        this.group = group;
        rect = new RectF(x+paddingX, y, x+0.8f*width, y+height);
    }
    
    public GState getState() {
        return state;
    }
    
    @Override
    public void onUpdate() {
        // While paused nothing animates or moves, and the hit box is not updated.
        if(!Rokon.pause) {
            animate();
            switch(state) {
            case Appear:
                vomit = false;
                // While rising, the centre turns back 32 px above startY and falls at 320. While
                // falling, it stops at startY and is snapped there to remove overshoot.
                if(speedY < 0 && y+getHeight()/2 <= startY - 32) {
                    setSpeedY(320);
                } else if(speedY > 0 && y+getHeight()/2 >= startY) {
                    setSpeedY(0);
                    y = startY - getHeight()/2;
                }
                if(frameIndex == sequence.length - 1) {
                    setState(GState.Await);
                }
                break;
            case Await:
                vomit = false;
                break;
            case Gaping:
                vomit = false;
                // On the last Gaping frame the glutton starts chewing and resets any on-screen
                // food. Edible food clears food, so Chew ends in Await. Inedible food is kept for
                // Chew to judge, while the combo resets and drops freeze.
                if(frameIndex == sequence.length - 1) {
                    setState(GState.Chew);
                    if(food != null && food.isOnScreen()) {
                        food.reset();
                        if(edible(food)) {
                            food = null;
                            Scoreboard.increase();
                            GluttonManager.shootStars(this);
                        } else {
                            vomit = true;
                            Scoreboard.resetCombo();
                            GluttonManager.vomit(this);
                            DroppageManager.stop();
                        }
                    }
                }
                break;
            case Chew:
                if(frameIndex == sequence.length - 1) {
                    // Toxicant sets hp to 0. Any other inedible food is cleared, switches the
                    // glutton to Vomit and sends all drops back.
                    if(food != null && food.getType() == Droppage.DroppageType.Toxicant) {
                        Scoreboard.setHp(0);
                    } else if(food != null && !edible(food)) {
                        // not edible
                        
                        food = null;
                        setState(GState.Vomit);
                        DroppageManager.backAll();
                        AudioPlayer.getInstance().playSE(R.raw.food_reset, 0);
                    } else {
                        setState(GState.Await);
                    }
                }
                break;
            case Vomit:
                if(frameIndex == sequence.length - 1) {
                    setState(GState.Await);
                    vomit = false;
                }
                break;
            case SinisterSmile:
                vomit = false;
                if(frameIndex == sequence.length - 1) {
                    setState(GState.Await);
                }
                break;
            case Die:
                // Only the middle glutton opens the game-over menu, so the three lanes do not each
                // call it.
                if(this.group == Group.MIDDLE && frameIndex == sequence.length - 1) {
                    GameScene.showGameOverMenu();
                }
                break;
            case Swap:
                if(frameIndex == sequence.length - 1) {
                    setState(GState.Await);
                }
                break;
            case Bonus:
                break;
            case Hide:
                break;
            }
            super.onUpdate();
            rect.offsetTo(x+paddingX, y);
        }
    }
    
    public boolean vomit() {
        return vomit;
    }
    
    private boolean edible(Droppage d) {
        // Star suits both types, Fruit only Monkey and Meat only Lion. Every other type, including
        // Toxicant and MoldyBread, is inedible.
        return d.getType() == Droppage.DroppageType.Star ? true : (
                d.getType() == Droppage.DroppageType.Fruit ? type == GluttonType.Monkey : 
                (d.getType() == Droppage.DroppageType.Meat ? type == GluttonType.Lion : false));
    }
    
    public synchronized void setState(GState state) {
        // Requests are resolved in order. Hide is always accepted, and during game over any other
        // request becomes Die. In the Bonus game state Await is accepted. Otherwise a request is
        // accepted only if it is Vomit or Await or drops are not stopped, and any other request is
        // ignored.
        if(state == GState.Hide) {
            this.state = state;
            startAnimation = true;
        } else if(GameScene.gameOver()) {
            this.state = GState.Die;
            startAnimation = true;
        } else if(GameScene.getGameState() == GameScene.GameState.Bonus && state == GState.Await) {
            this.state = state;
            startAnimation = true;
        } else if(state == GState.Vomit || state == GState.Await || !DroppageManager.isStoped()) {
            GState oldState = this.state;
            this.state = state;
            // Swap flips Lion and Monkey. A Gaping request during SinisterSmile is refused by
            // restoring the old state and returning before the restart, so the smile plays on.
            if(this.state == GState.Swap) {
                this.type = this.type == GluttonType.Monkey ? GluttonType.Lion : GluttonType.Monkey;
            } else if(oldState == GState.SinisterSmile
                    && state == GState.Gaping) {
                this.state = oldState;
                return;
            }
            if(this.state == GState.Gaping) {
                AudioPlayer.getInstance().playSE(R.raw.eat_result, 0);
            }
            startAnimation = true;
        }
    }
    
    /**
     * On a restart it loads the sequence at frame 0. Otherwise it steps at most one frame per call
     * once animateTime reaches the state's frame time, wrapping after the last frame and keeping
     * the remainder. For example, Appear at 100 ms with 130 ms accumulated moves one frame and
     * keeps 30.
     */
    private synchronized void animate() {
        if(startAnimation) {
            startAnimation = false;
            sequence = sequences[GluttonType.indexOf(type)][GState.indexOf(state)];
            frameIndex = 0;
            textureTile = sequence[0];
            animateTime = 0;
        } else {
            if(animateTime >= frameTime[GState.indexOf(state)]) {
                frameIndex = frameIndex >= sequence.length - 1 ? 0 : frameIndex + 1;
                textureTile = sequence[frameIndex];
                animateTime -= frameTime[GState.indexOf(state)];
            }
        }
        animateTime += Time.getTicksSinceLastFrame();
    }
    
    public boolean touched(float x, float y) {
        return this.rect.contains(x, y);
    }

    public Group getGroup() {
        return group;
    }
    
    public GluttonType getType() {
        return type;
    }
    
    /**
     * Also requests Await, which restarts the animation with the new type's tiles when the request
     * is accepted.
     */
    public void setType(GluttonType type) {
        this.type = type;
        setState(GState.Await);
    }
}
