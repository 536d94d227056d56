package cn.weltalin.asxhl2007.africa;

/**
 * The settings of this build: where scores are ranked and which licence check guards the start.
 */
public class AppInfo {
	public enum RankPlatform {
		Openfeint, Weltalin
	}

	public enum Verification {
		Fingertool, None
	}

	public static final RankPlatform RANK_PLATFORM = RankPlatform.Weltalin;

	public static final Verification VERIFICATION = Verification.Fingertool;

	/** The application id that the licence check sends to the store's ARM service. */
	public static final String ARM_AID = "0000000000";
}
