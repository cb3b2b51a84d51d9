/*
 * Declares Retrofit GET calls, each on a relative path joined to the Retrofit base URL. Arguments
 * become query string values, and each method returns a Call that the caller executes or enqueues.
 */
package notification.bar.changer.news;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInterface {

    @GET("top-headlines")
    Call<NewsResponse> getHeadlines(
            @Query("sources") String source,
            @Query("apiKey") String apiKey
    );

    /**
     * Retrofit leaves out any query parameter whose argument is null, so callers can skip sortBy
     * or language.
     */
    @GET("everything")
    Call<NewsResponse> getSearchResults(
            @Query("q") String query,
            @Query("sortBy") String sortBy,
            @Query("language") String language,
            @Query("apiKey") String apiKey
    );

    @GET("articles")
    Call<ArticleResponse> getCall(
            @Query("source") String source,
            @Query("sortBy") String sortBy,
            @Query("apiKey") String apiKey
    );
}
