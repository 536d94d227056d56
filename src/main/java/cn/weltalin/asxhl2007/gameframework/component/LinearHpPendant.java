/*
 * Draws a hit-point bar from four sprites on one layer: a background, a foreground stretched to
 * hp/maxHp along the bar, a full foreground for the bonus-ready state, and an optional thumb
 * centred on the foreground's end. The constructor only builds the sprites, and onReady must add
 * them to the scene before they can appear. setHp, setMaxHp, resize and set all recompute the
 * foreground length and thumb position from the same hp, maxHp, width and height values. While the
 * full foreground is visible, onGameLoop pulses its alpha on each call. BonusReady, startBonus and
 * stopBonus switch between the two foregrounds.
 */
package cn.weltalin.asxhl2007.gameframework.component;

import cn.weltalin.asxhl2007.gameframework.rokonextends.modifiers.TwinklingModifier;

import com.stickycoding.rokon.Scene;
import com.stickycoding.rokon.Sprite;
import com.stickycoding.rokon.Texture;

public class LinearHpPendant extends HpPendant {
    private boolean landscape;
    private Scene scene;
    private Sprite background;
    private Sprite foreground;
    private Sprite foregroundF;
    private Sprite thumb;
    private Texture tFg;
    private Texture tFgFull;
    private Texture tThumb;
    private float maxHp;
    /**
     * Direction of the alpha pulse in onGameLoop. It starts true, so the first call that sees
     * alpha above 0.95 begins the fade down.
     */
    private boolean fadeUp = true;
    /**
     * Margins by which the background and full foreground extend past the bar; the foreground and
     * thumb ignore them.
     */
    private float paddingL;
    private float paddingR;
    private float paddingT;
    private float paddingB;
    private boolean bonus;

    /**
    * @param layerIndex index of the layer the sprites are drawn on
    * @param background background texture
    * @param foreground foreground texture, stretched to the current hp
    * @param foregroundFull foreground texture shown when the bonus is ready
    * @param thumb optional texture drawn at the end of the bar, may be null
    */
    public LinearHpPendant(Scene scene, int layerIndex, Texture background, Texture foreground,
                               Texture foregroundFull, Texture thumb,
                               float x, float y, float width, float height, float maxHp, boolean landscape) {
        super(scene, layerIndex, x, y, width, height);
        this.scene = scene;
        tFg = foreground;
        tFgFull = foregroundFull;
        this.landscape = landscape;
        this.maxHp = maxHp;

        tThumb = thumb;

        this.background = new Sprite(x, y, width, height);
        this.background.setTexture(background);
        // The foreground starts 0.1 long along the bar until the first setHp sizes it; the full
        // foreground covers the bar.
        this.foreground = new Sprite(x, y, landscape ? 0.1f : width, landscape ? height : 0.1f);
        this.foreground.setTexture(foreground);
        foregroundF = new Sprite(x, y, width, height);
        foregroundF.setTexture(foregroundFull);
        foregroundF.hide();
        if (tThumb != null) {
            // In landscape the thumb is the texture width squared over the bar width wide, for
            // example 32 * 32 / 200 = 5.12, and as tall as the bar. Upright, it is as wide as the
            // bar.
            this.thumb = new Sprite(x, y, landscape ? thumb.getWidth() * thumb.getWidth() / width :
                                            width,
                                          landscape ? height : thumb.getHeight(width));
            this.thumb.setTexture(thumb);
            // a single-tile thumb twinkles, a tiled one is animated through its tiles
            if (thumb.getWidth() == thumb.getTileWidth() &&
                thumb.getHeight() == thumb.getTileHeight()) {
                this.thumb.addModifier(new TwinklingModifier(0.1f, 0.99f, 1000f));
            } else {
                this.thumb.setTextureTile(0);
                // The last tile index is the tile count minus one: a 64 by 32 texture with 32 by
                // 32 tiles holds 2 tiles, so it cycles tiles 0 and 1, 200 apart.
                this.thumb.animate(0,
                                  thumb.getWidth() * thumb.getHeight() / thumb.getTileWidth() /
                                  thumb.getTileHeight() - 1,
                                  200);
            }
        }
    }

    /**
     * Adds the sprites in this order, so the thumb is added after the bars and the full foreground
     * after the foreground.
     */
    public void onReady() {
        scene.add(layerIndex, background);
        scene.add(layerIndex, foreground);
        scene.add(layerIndex, foregroundF);
        if (tThumb != null)
            scene.add(layerIndex, thumb);
    }

    public void onGameLoop() {
        // Ping-pongs the alpha. Falling below 0.55 starts a 0.6 to 1 fade, and rising above 0.95
        // starts a 0.95 to 0.5 fade, each over 500.
        if (foregroundF.isVisible())
            if (!fadeUp && foregroundF.getAlpha() < 0.55f) {
                fadeUp = true;
                foregroundF.fade(0.6f, 1f, 500, 0);
            } else if (fadeUp && foregroundF.getAlpha() > 0.95f) {
                fadeUp = false;
                foregroundF.fade(0.95f, 0.5f, 500, 0);
            }
    }

    public void setHp(float hp) {
        if (this.hp != hp) {
            super.setHp(hp);
            // The length is proportional to hp with no clamping: width 200, maxHp 100 and hp 25
            // give 50, and hp above maxHp reaches past the bar.
            foreground.setSize(landscape ? width * hp / maxHp : width,
                               landscape ? height : height * hp / maxHp);
            if (tThumb != null)
                thumb.centre(landscape ? x + width * hp / maxHp : x + thumb.getWidth() / 2f,
                             landscape ? y + thumb.getHeight() /
                             2f : y + height * hp / maxHp);
        }
    }

    public void resize(float width, float height) {
        super.resize(width, height);
        // Only sizes change here; the padded sprites keep the positions last set by set or
        // setPadding.
        background.setSize(paddingL + width + paddingR, paddingT + height + paddingB);
        foregroundF.setSize(paddingL + width + paddingR, paddingT + height + paddingB);
        foreground.setSize(landscape ? hp * width / maxHp : width,
                           landscape ? height : hp * height / maxHp);
        if (tThumb != null) {
            thumb.setSize(landscape ? tThumb.getWidth() * tThumb.getWidth() / width : width,
                          landscape ? height : tThumb.getHeight(width));
            thumb.centre(landscape ? x + hp * width / maxHp : x + thumb.getWidth() / 2f,
                         landscape ? y + thumb.getHeight() / 2f : y + hp * height / maxHp);
        }
    }

    /**Sets the margins of the background and full foreground around the bar.*/
    public void setPadding(float left, float right, float top, float bottom) {
        paddingL = left;
        paddingR = right;
        paddingT = top;
        paddingB = bottom;
        // The padded sprites shift back by the left and top margins and grow by both. For a 200 by
        // 20 bar at (10, 10) with padding 2, 2, 3, 3, the background sits at (8, 7) and is 204 by
        // 26.
        background.set(x - paddingL, y - paddingT);
        background.setSize(width + paddingL + paddingR, height + paddingT + paddingB);
        foregroundF.set(x - paddingL, y - paddingT);
        foregroundF.setSize(width + paddingL + paddingR, height + paddingT + paddingB);
    }

    public void set(float x, float y) {
        super.set(x, y);
        background.set(x - paddingL, y - paddingT);
        foregroundF.set(x - paddingL, y - paddingT);
        foreground.set(x, y);
        if (tThumb != null)
            thumb.centre(landscape ? width * hp / maxHp + x : thumb.getWidth() / 2f + x,
                         landscape ? thumb.getHeight() / 2f + y :
                         height * hp / maxHp + y);
    }

    public void setMaxHp(float maxHp) {
        // Equal values are skipped; otherwise the foreground and thumb are rescaled against the
        // current hp.
        if (this.maxHp != maxHp) {
            this.maxHp = maxHp;
            foreground.setSize(landscape ? width * hp / maxHp : width,
                               landscape ? height : height * hp / maxHp);
            if (tThumb != null)
                thumb.centre(landscape ? x + width * hp / maxHp : x + thumb.getWidth() / 2f,
                             landscape ? y + thumb.getHeight() /
                             2f : y + height * hp / maxHp);
        }
    }

    /**
     * Swaps in the full foreground without touching the bonus flag; startBonus or stopBonus swap
     * it back.
     */
    public void BonusReady() {
        foreground.hide();
        foregroundF.show();
    }

    /**
     * True only after startBonus and until stopBonus.
     */
    public boolean bonusMode() {
        return bonus;
    }

    public void startBonus() {
        foreground.show();
        foregroundF.hide();
        bonus = true;
    }

    public void stopBonus() {
        foreground.show();
        foregroundF.hide();
        bonus = false;
    }
}
