package cn.weltalin.asxhl2007.gameframework.component;

import com.stickycoding.rokon.Scene;

/**
 * The base of the HP bars: where the bar lies, on which layer of which scene, and the hp it shows.
 */
public abstract class HpPendant {
	protected Scene scene;
	protected int layerIndex;
	protected float x;
	protected float y;
	protected float width;
	protected float height;
	protected float hp;

	public HpPendant(Scene scene, int layerIndex, float x, float y, float width, float height) {
		this.scene = scene;
		this.layerIndex = layerIndex;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void resize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public void setHp(float hp) {
		this.hp = hp;
	}

	public float getHp() {
		return hp;
	}

	/** Called every frame by the scene; the bars that animate override it. */
	public void onGameLoop() {
	}
}
