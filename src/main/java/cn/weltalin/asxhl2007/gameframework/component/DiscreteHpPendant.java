/*
 * Shows hit points as a row (landscape) or column of equal sprites, all cut from tile 0 of one
 * texture. Each point takes one maxPoint-th of the pendant's width or height, less the gap. The
 * sprites are created hidden and added to the scene layer at construction. setHp shows the
 * trailing points and hides the leading ones, while resize and set move every point along with the
 * pendant.
 */
package cn.weltalin.asxhl2007.gameframework.component;

import com.stickycoding.rokon.Scene;
import com.stickycoding.rokon.Sprite;
import com.stickycoding.rokon.Texture;

public class DiscreteHpPendant extends HpPendant {
    private int maxPoint;
    private Texture texture;
    private Sprite[] hps;
    private boolean landscape;
    private float maxHp;
    private float offset;
    private float spriteWidth;
    private float spriteHeight;
    /**Gap between the points*/
    private float space;

    public DiscreteHpPendant(Scene scene, Texture texture, int layerIndex, float x, float y,
                             float width, float height, float space, int maxPoint, float maxHp,
                             boolean landscape) {
        super(scene, layerIndex, x, y, width, height);
        this.texture = texture;
        this.maxPoint = maxPoint;
        this.landscape = landscape;
        this.maxHp = maxHp;
        this.space = space;
        init();
    }

    private void init() {
        // offset is the step between the origins of neighbouring points. With width 100, maxPoint
        // 5 and space 4 in landscape, points start 20 apart and are 16 wide.
        offset = landscape ? width / maxPoint : height / maxPoint;
        spriteWidth = landscape ? width / maxPoint - space : width;
        spriteHeight = landscape ? height : height / maxPoint - space;
        hps = new Sprite[maxPoint];
        for (int i = 0; i < maxPoint; i++) {
            hps[i] = new Sprite(landscape ? x + (offset * i) : x, landscape ? y : y + (offset * i), spriteWidth, spriteHeight);
            hps[i].setTextureTile(texture, 0);
            scene.add(layerIndex, hps[i]);
            // Every point starts hidden, so nothing shows until a setHp whose value differs from
            // the current hp.
            hps[i].hide();
        }
    }

    @Override
    public void resize(float width, float height) {
        super.resize(width, height);
        // Recomputed from the new size passed in; the point count and gap stay the same.
        offset = landscape ? width / maxPoint : height / maxPoint;
        spriteWidth = landscape ? width / maxPoint - space : width;
        spriteHeight = landscape ? height : height / maxPoint - space;
        for (int i = 0; i < maxPoint; i++) {
            hps[i].set(landscape ? x + (offset * i) : x, landscape ? y : y + (offset * i)); 
            hps[i].setSize(spriteWidth, spriteHeight);
        }
    }

    @Override
    public void set(float x, float y) {
        super.set(x, y);
        for (int i = 0; i < maxPoint; i++)
            hps[i].set(landscape ? offset * i + x : x, landscape ? y : offset * i + y);
    }

    @Override
    public void setHp(float hp) {
        if (this.hp != hp) {
            super.setHp(hp);
            // The point count is truncated. With maxPoint 5, maxHp 100 and hp 50, p is 2, so
            // indices 0 to 2 hide and 3 and 4 show; any hp under 20 shows none.
            int p = (int)(maxPoint * hp / maxHp);
            for (int i = 0; i < maxPoint; i++) {
                if (i < maxPoint - p) {
                    if (hps[i].isVisible()) {
                        hps[i].hide();
                        hps[i].setAlpha(1.0f);
                        hps[i].fade(0f, 1000);
                    }
                } else {
                    if (hps[i].isVisible() == false) {
                        hps[i].show();
                        hps[i].setAlpha(1.0f);
                    }
                }
            }
        }
    }

}
