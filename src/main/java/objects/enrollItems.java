/*
 * Cart entry for enrollment, with kit and bundle flags and raw org.json data; EnrollObject's cart
 * holds these.
 */
package objects;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class enrollItems {
	public String code = "";
	public int qty = 0;
	public int autoshipqty = 0;
	public String title = "";
	public boolean iskititem = false;
	public boolean iswebsitebundle = false;
	public boolean isrequiredkit = false;
	public JSONObject data = null;
}
