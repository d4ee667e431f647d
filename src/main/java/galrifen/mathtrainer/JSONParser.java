/*
 * Turns a URL, a method name and name-value pairs into one blocking HTTP exchange, then parses the
 * whole reply body as a JSON object. The parameters are encoded once and go either in the body or
 * in the query. Any failure along the way ends in an empty object rather than an exception.
 */
package galrifen.mathtrainer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Sends a request to the high-score web service and reads its answer as a JSONObject.
 */
public class JSONParser {

	/**
	 * POST sends the params form-encoded in the body, GET in the query. A failed request or an
	 * answer that is no JSON gives an empty JSONObject, so the callers' JSONException paths run.
	 */
	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		try {
			StringBuilder query = new StringBuilder();
			for (NameValuePair pair : params) {
				// Pairs are joined with '&'. Each name and value is URL-encoded, and a null value
				// is sent as an empty string; for example, name "a b" becomes a+b.
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
			// Only the exact string POST sends a body; any other method, including lower-case
			// post, goes out as the connection's default GET.
			boolean post = "POST".equals(method);
			// The '?' is added only when there are parameters, so a GET with none uses the URL
			// unchanged.
			HttpURLConnection conn = (HttpURLConnection) new URL(post || query.length() == 0
					? url : url + "?" + query).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (post) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads until read reports the end of the stream, and only then decodes the collected
			// bytes as UTF-8.
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
			return new JSONObject(body.toString("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return new JSONObject();
		}
	}
}
