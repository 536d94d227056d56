/*
 * Shows a non-negative integer as maxDigit digit sprites laid left to right, each set to the
 * texture tile of its digit. setNumeralValue splits the value into digits, hides leading zeros and
 * starts a pop on the most significant digit that changed. onGameLoop must run every frame to grow
 * that digit to 1.2 times its width and back. The visible flag survives value changes, and show
 * and hide toggle every digit.
 */
package cn.weltalin.asxhl2007.gameframework.component;

import com.stickycoding.rokon.Layer;
import com.stickycoding.rokon.Point;
import com.stickycoding.rokon.Sprite;
import com.stickycoding.rokon.Texture;
import com.stickycoding.rokon.Time;

/**Displays a number as a row of digit sprites.*/
public class NumberSuite {
    /**Whether a single 0 is shown when the value is 0*/
    private boolean showLastZero;
    /**Maximum number of digits*/
    private int maxDigit;
    /**Tiled texture holding the digits 0-9*/
    private Texture texture;
    /**One sprite per digit*/
    private Sprite[] numbers;
    private float x;
    private float y;
    private float width;
    private float height;
    /**Size of a single digit sprite*/
    private float spriteWidth;
    private float spriteHeight;
    private Layer layer;
    /**Value currently shown*/
    private int numeralValue;
    private int oldValue;
    /**Current scale of each digit sprite*/
    private float[] currentScale;
    /**Whether each digit is still growing towards the maximum scale*/
    private boolean[] enlarge;
    private final float scale = 1.2f;
    private boolean visible = true;
    private Point parent;

    public NumberSuite(Layer layer, Texture texture, int maxDigit,
                      float x, float y, float width, float height) {
        this.layer = layer;
        this.maxDigit = maxDigit;
        this.texture = texture;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        // Each digit gets an equal share of the width: 120 wide with 4 digits gives 30 per digit.
        this.spriteWidth = width / maxDigit;
        this.spriteHeight = height;
        this.showLastZero = true;
        //Init Sprites AND Layer
        init();
    }

    private void init() {
        numbers = new Sprite[maxDigit];
        for (int i = 0; i < maxDigit; i++) {
            numbers[i] = new Sprite(x + (i * spriteWidth), y, spriteWidth, spriteHeight);
            numbers[i].setTextureTile(texture, 0);
            layer.add(numbers[i]);
            numbers[i].hide();
        }
        // Only the last slot shows at first, on tile 0, so a new suite reads 0. Setting 0 again
        // then returns early.
        numbers[numbers.length - 1].show();

        //set up scale
        currentScale = new float[maxDigit];
        for (int i = 0; i < maxDigit; i++)
            currentScale[i] = 1f;
        //set up enlarge
        enlarge = new boolean[maxDigit];
    }

    public void setNumeralValue(int value) {
        if (value == numeralValue) 
            return;
        numeralValue = value;
        int[] vs = new int[maxDigit];
        int m = value;
        
        for (int i = maxDigit - 1; i >= 0; i--) {
            // Fills vs from the most significant digit down. With 4 digits and value 307 this
            // gives {0, 3, 0, 7}. A value with more than maxDigit digits leaves a quotient above 9
            // in vs[0].
            vs[maxDigit - i - 1] = (int)(m / Math.pow(10, i));
            m %= (int)(Math.pow(10, i));
        }

        // For {0, 3, 0, 7} this is 1, so slot 0 hides while slots 1 to 3 show 3, 0 and 7, keeping
        // inner zeros; for 0 it is the last slot.
        int nzIndex = maxDigit - 1;//index of the first non-zero digit
        for (int i = 0; i < maxDigit; i++) {
            if (vs[i] != 0) {
                nzIndex = i;
                break;
            }
        }
        for (int i = 0; i < maxDigit; i++) {
            if (nzIndex > i) {
                if (numbers[i].isVisible())
                    numbers[i].hide();
            } else {
                if (!numbers[i].isVisible())
                    numbers[i].show();
                numbers[i].setTextureTile(vs[i]);
            }
        }
        // For 0 the loop has already shown the last slot on tile 0; this hides it when
        // showLastZero is off.
        if (value == 0 && showLastZero)
            numbers[numbers.length - 1].show();
        else
            if (value == 0)
                numbers[numbers.length - 1].hide();

        int[] oldvs = new int[maxDigit];
        m = oldValue;
        for (int i = maxDigit - 1; i >= 0; i--) {
            oldvs[maxDigit - i - 1] = (int)(m / Math.pow(10, i));
            m %= (int)(Math.pow(10, i));
        }
        // Only the first changed digit pops. Going from 307 to 317 compares {0, 3, 0, 7} with {0,
        // 3, 1, 7} and picks index 2.
        int chandeIndex = -1;//index of the first digit that changed, -1 if none
        for (int i = 0; i < maxDigit; i++) {
            if (oldvs[i] != vs[i]) {
                chandeIndex = i;
                break;
            }
        }
        if (chandeIndex != -1) {
            // Nudges the scale off 1 so that onGameLoop resizes the digit and keeps growing it.
            currentScale[chandeIndex] += (scale - 1f) * Time.getTicksFraction();
            enlarge[chandeIndex] = true;
        }
        // The loop above shows digits even while the suite is hidden, so they are hidden again
        // here.
        if (!visible)
            hide();
        oldValue = value;
    }

    /**Animates a changed digit growing to the maximum scale and back to normal size.*/
    public void onGameLoop() {
        for (int i = 0; i < maxDigit; i++) {
            if (currentScale[i] != 1f)
                numbers[i].resize(spriteWidth * currentScale[i]);
            // Growth and shrink steps are three times the tick-scaled step. Growth stops once the
            // scale passes 1.2, then shrinking continues until the scale reaches 1 or below, where
            // it snaps to 1 and the width is restored.
            if (enlarge[i]) {
                if (currentScale[i] > scale)
                    enlarge[i] = false;
                else
                    currentScale[i] += ((scale - 1f) * Time.getTicksFraction()) * 3;
            } else {
                if (currentScale[i] == 1f) {
                    continue;
                } else if (currentScale[i] <= 1f) {
                    currentScale[i] = 1f;
                    numbers[i].resize(spriteWidth * currentScale[i]);
                } else {
                    currentScale[i] -= ((scale - 1f) * Time.getTicksFraction()) * 3;
                }
            }
        }
    }

    public int getNumeralValue() {
        return numeralValue;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
        for (int i = 0; i < maxDigit; i++) {
            numbers[i].setX(i * spriteWidth + x);
        }
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
        for (int i = 0; i < maxDigit; i++) 
            numbers[i].setY(y);
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
        this.spriteWidth = width / maxDigit;
        for (int i = 0; i < maxDigit; i++) {
            numbers[i].setWidth(spriteWidth);
            numbers[i].setX(x + i * spriteWidth);
        }
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
        for (int i = 0; i < maxDigit; i++) {
            numbers[i].setHeight(height);
        }
    }
    
    public void showLastZero(boolean showLastZero) {
        this.showLastZero = showLastZero;
    }
    
    public void setParent(Point parent) {
        this.parent = parent;
        // Each digit sprite receives the same parent point.
        for (Sprite s: numbers)
            s.setParent(parent);
    }
    
    public void show() {
        visible = true;
        // Shows from the slot of the first character of the value: 307 in 4 slots starts at slot
        // 1. For 0 only the last slot shows, unless showLastZero is off.
        int index = maxDigit - String.valueOf(numeralValue).length();
        for (int i = index; i < numbers.length; i++) 
            numbers[i].show();
        if (numeralValue == 0 && !showLastZero)
            numbers[numbers.length - 1].hide();
    }
    
    public void hide() {
        visible = false;
        for (int i = 0; i < numbers.length; i++)
            numbers[i].hide();
    }

}
