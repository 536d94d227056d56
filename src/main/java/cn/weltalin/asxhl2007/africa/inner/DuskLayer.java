/*
 * Draws the dusk background with a half-transparent sun that pulses between full and 80% size
 * while staying centred at (96, 128). The bonus calls shorten each pulse step from 1000 to 500 ms.
 */
package cn.weltalin.asxhl2007.africa.inner;

import cn.weltalin.asxhl2007.africa.Africa;
import cn.weltalin.asxhl2007.africa.res.Textures;

import com.stickycoding.rokon.Layer;
import com.stickycoding.rokon.Scene;
import com.stickycoding.rokon.Sprite;

public class DuskLayer extends Layer {

    private Sprite bg;
    private Sprite sun;
    private float sunX;
    private float sunY;
    private float sunWidth;
    private float sunHeight;
    private Scene scene;
    /**
     * grow is true while the sun expands toward its texture size. resizeTime is the duration in
     * milliseconds passed to each resize.
     */
    private boolean grow;
    private int resizeTime;

    public DuskLayer(Scene parentScene, int maximumDrawableObjects) {
        super(parentScene, maximumDrawableObjects);
        scene = parentScene;
        init();
    }
    
    private void init() {
        add(bg = new Sprite(0, 0, Africa.getGameWidth(), Africa.getGameHeight()));
        bg.setTexture(Textures.Game.bgDusk);
        
        sunX = 96;
        sunY = 128;
        sunWidth = Textures.Game.sun.getWidth();
        sunHeight = Textures.Game.sun.getHeight();
        add(sun = new Sprite(128, 128, Textures.Game.sun.getWidth(), Textures.Game.sun.getHeight()));
        sun.setTexture(Textures.Game.sun);
        sun.setAlpha(0.5f);
        sun.centre(sunX, sunY);
        sun.rotateTo(7.509811E07f, 1, 360000000, 0);
        
        grow = true;
        resizeTime = 1000;
    }
    
    /**
     * Read only when onGameLoop starts the next resize.
     */
    public void startBonus() {
        resizeTime = 500;
    }

    public void stopBonus() {
        resizeTime = 1000;
    }
    
    @Override
    protected void onGameLoop() {
        super.onGameLoop();
        if(grow) {
            // Reaching full width starts a shrink to 80%, and reaching 80% starts a grow back. For
            // example, a 100-pixel texture swings between 100 and 80 px wide.
            if(sun.getWidth() >= sunWidth) {
                grow = false;
                sun.resize(sunWidth*0.8f, sunHeight*0.8f, resizeTime);
            }
        } else {
            if(sun.getWidth() <= sunWidth*0.8f) {
                grow = true;
                sun.resize(sunWidth, sunHeight, resizeTime);
            }
        }
        // Recentred every frame so the changing size keeps the sun's centre at (96, 128).
        sun.centre(sunX, sunY);
    }
}
