/*
 * Declares the Retrofit calls to one server script, each picking its operation with a fixed action
 * query value: list all gamers, look up gamers by Google account id, or insert a gamer from a
 * name, id and email.
 */
package soldazo.game.superhero_on_the_radio;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface JsonPlaceHolderApi {

    @GET("/add_user_radio.php?action=GetAll")
    Call<List<Post>> getPosts();

    @GET("/add_user_radio.php?action=GetFromGmailId")
    Call<List<MailData>> getUserGmail(@Query("gmail_id") String gmail_id);

    @GET("/add_user_radio.php?action=Insert")
    Call<Post> insertGamer(@Query("name") String name,
                              @Query("gmail_id") String gmail_id,
                              @Query("email") String email);

}
