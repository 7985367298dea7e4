// Stand-in for the maker's comm library pamplona: the printer's answer to one command, written
// from its callers. sucesso: an answer frame came; cat/ret: the printer's return code (cat 0 = ok);
// the data is split at '|' into Return items.
package pamplona.protocol;

import java.util.ArrayList;
import java.util.List;

public class Answer {
	private final boolean sucesso;
	private final int cat;
	private final int ret;
	private final List<Return> items = new ArrayList<Return>();

	public Answer(boolean sucesso, int cat, int ret, String data) {
		this.sucesso = sucesso;
		this.cat = cat;
		this.ret = ret;
		for (String s : data.split("\\|")) {
			Return r = new Return();
			r.valor = s;
			items.add(r);
		}
	}

	public boolean getSucesso() { return sucesso; }

	public int getCat() { return cat; }

	public int[] getRet() { return new int[] { ret }; }

	/** Item i of the answer data; an empty one when the answer holds fewer items. */
	public Return getBuffItem(int i) {
		return i < items.size() ? items.get(i) : new Return();
	}
}
