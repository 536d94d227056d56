/*
 * Lazily creates one ParticlesManager on the first getInstance call and hands back that same
 * instance afterwards.
 */
package cn.weltalin.asxhl2007.gameframework.particles;

/**
 * <p>文件名称：ParticlesManager.java</p>
 * <p>文件描述：Particle的管理类</p>
 */
public class ParticlesManager
{
	private static ParticlesManager pm;
	public static ParticlesManager getInstance()
	{
		if(pm == null)
		{
			pm = new ParticlesManager();
		}
		
		return pm;
	}
	
	protected ParticlesManager()
	{
		
	}
	
}
