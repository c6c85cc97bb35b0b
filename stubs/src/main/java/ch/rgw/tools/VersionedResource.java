// Stand-in for the host: a text with versions; this one keeps only its head.
package ch.rgw.tools;

public class VersionedResource {
	private final ResourceItem head = new ResourceItem();
	
	public VersionedResource(String text, String remark){
		head.data = text;
		head.remark = remark;
	}
	
	public int getHeadVersion(){
		return 0;
	}
	
	/** null for a version that does not exist, or an empty text. */
	public ResourceItem getVersion(int v){
		return v == 0 && !head.data.isEmpty() ? head : null;
	}
	
	public String getHead(){
		return head.data;
	}
	
	public static class ResourceItem {
		public String data, remark;
	}
}
