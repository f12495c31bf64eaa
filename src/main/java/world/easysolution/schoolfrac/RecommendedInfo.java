/*
 * Holds one recommended app parsed from a resource array.
 */
package world.easysolution.schoolfrac;

public class RecommendedInfo {
	public String name;
	public String packageName;
	public String drawableName;
	public int drawableRes;
	public String nameEN;
}
