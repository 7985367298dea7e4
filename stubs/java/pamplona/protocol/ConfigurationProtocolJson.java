// Stand-in for the maker's comm library pamplona: splits a configuration JSON into the packets
// sent as 255/016, written from its callers (EcfConfigurator).
package pamplona.protocol;

import java.util.ArrayList;
import java.util.List;

public class ConfigurationProtocolJson {
	private static final int SIZE = 240;

	/** Packets of at most 240 JSON bytes, each prefixed "k/n:" (k = 1..n). */
	public List<byte[]> encode(byte[] json) {
		int n = Math.max(1, (json.length + SIZE - 1) / SIZE);
		List<byte[]> list = new ArrayList<byte[]>();
		for (int k = 1; k <= n; k++) {
			byte[] head = (k + "/" + n + ":").getBytes();
			int from = (k - 1) * SIZE, len = Math.min(SIZE, json.length - from);
			byte[] p = new byte[head.length + len];
			System.arraycopy(head, 0, p, 0, head.length);
			System.arraycopy(json, from, p, head.length, len);
			list.add(p);
		}
		return list;
	}
}
