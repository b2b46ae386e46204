package app.com.workforce.aUserSide.models.Signup;

/**
 * The new account that `api/peoples` creates.
 */
public class SignUpRequestModel {
    /**
     * There are no getters. The fields are read only when this object is serialized, so their
     * names are the request's keys.
     */
    private String user_name;
    private String phone;
    private String email;
    private String password;
    private String role;
    private String picture;

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
