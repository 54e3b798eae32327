package jacky.http;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every CommonApi answer, the same one HttpRequestListener reads: rs_code (1000 is
 * success), rs_msg, and the payload under data.
 */
public class ResponseBody<T> {
    @SerializedName("rs_code")
    public int code;
    @SerializedName("rs_msg")
    public String msg;
    public T data;
}
