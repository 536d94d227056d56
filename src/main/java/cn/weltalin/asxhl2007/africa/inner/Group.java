/*
 * Three screen columns, with helpers converting between a column and its index 0–2.
 */
package cn.weltalin.asxhl2007.africa.inner;

public enum Group {
	
		LEFT, MIDDLE, RIGHT;
		
	public static int indexOf(Group group) {
		
		Group[] dirs = values();
		
		for(int i = 0;i < dirs.length;i++){
			
			if(dirs[i] == group){
				
				return i;
			}
		}
		
		// Also returned for null, so null maps to the same index as LEFT.
		return 0;
	}
	
	public static Group getIndex(int index) {
		
		return values()[index];
	}
	
	public static Group getRandomDirection() {
		
		return values()[(int)(Math.random() * values().length)];	
	}
}
