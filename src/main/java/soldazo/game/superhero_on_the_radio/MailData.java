/*
 * Holds one gamer record returned by the lookup by Google account id; Gson fills each field from
 * the JSON key with the same spelling.
 */
package soldazo.game.superhero_on_the_radio;

public class MailData {

    private int id;

    private String name;
    private String gmailId;
    private String email;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGmailId() {
        return gmailId;
    }

    public String getEmail() {
        return email;
    }

    public MailData(String gmailId) {
        this.gmailId = gmailId;
    }

}
