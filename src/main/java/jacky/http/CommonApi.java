/*
 * Declares the app's HTTP endpoints for Retrofit, each returning an Observable of a ResponseBody
 * wrapper around the decoded payload. Paths are relative to the client's base URL.
 * ParamInterceptor adds the shared device and app parameters to these calls, so only the per-call
 * values appear here. @Query values land in the URL, and @Field values go into a form-encoded POST
 * body.
 */
package jacky.http;

import com.google.gson.JsonObject;
import com.ralledex.app.fushibao.bean.TaobaoBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CommonApi {
    /**
     * A bodyless POST like this one still reaches the server with a form body that
     * ParamInterceptor builds from the shared parameters alone.
     */
    @POST("sys/get_app_config")
    Observable<ResponseBody<JsonObject>> getAppConfig();

    @FormUrlEncoded
    @POST("sys/register_device")
    Observable<ResponseBody<JsonObject>> registerDevice(
            @Field("imei") String imei,
            @Field("name") String name);

    @FormUrlEncoded
    @POST("sys/up_push_code")
    Observable<ResponseBody<JsonObject>> pushCode(
            @Field("pushcode") String pushCode);

    @POST("search/gravida_hot")
    Observable<ResponseBody<JsonObject>> hotQuery();

    @FormUrlEncoded
    @POST("search/gravida_article")
    Observable<ResponseBody<JsonObject>> search(
            @Field("keyword") String keywords);

    @GET("cookbook/gravida_category_data")
    Observable<ResponseBody<JsonObject>> categoryList(
            @Query("mid") String mid,
            @Query("page") int page);

    @FormUrlEncoded
    @POST("fav/list")
    Observable<ResponseBody<JsonObject>> favList(
            @Field("type") String type,
            @Field("page") int page);

    @FormUrlEncoded
    @POST("fav/add")
    Observable<ResponseBody<JsonObject>> favAdd(
            @Field("pid") int pid);

    /**
     * Unlike favAdd's single int pid, this takes the ids as one string in "pids".
     */
    @FormUrlEncoded
    @POST("fav/del")
    Observable<ResponseBody<JsonObject>> favDel(
            @Field("pids") String pids);

    /**
     * The response object holds a "list" of topics, each with its own "list" of articles, as
     * ZhiNanActivity parses it.
     */
    @GET("article/gravida_article_home")
    Observable<ResponseBody<JsonObject>> zhinanList();

    @GET("article/gravida_article_list")
    Observable<ResponseBody<JsonObject>> zhinanMore(
            @Query("tid") String tid,
            @Query("page") int page);

    /**
     * The fixed type query is part of the path string, and Retrofit adds page after it.
     */
    @GET("taobaoke/lists?type=haoyonggongju")
    Observable<ResponseBody<List<TaobaoBean>>> taobao(
            @Query("page") int page);
}
