package app.melroro.com.varuna4.statistiques.ressources;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

/**
 * GET d'un fichier de statistiques binaire (une journée d'une ressource) : le corps de la réponse
 * est rendu tel quel, en octets, au listener. Les en-têtes (Authorization) sont ceux reçus.
 */
public class DataRequest extends Request<byte[]> {

    private final HashMap<String, String> headers;
    private final Response.Listener<byte[]> listener;

    public DataRequest(String url, HashMap<String, String> headers, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.headers = headers;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        listener.onResponse(response);
    }
}
