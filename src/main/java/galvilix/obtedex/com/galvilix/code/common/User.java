/*
 * Holds the logged-in user's profile as text fields plus a numeric pin. LoginActivity puts one
 * into Galvilix.user, Home joins its email and password into the API credentials, and
 * DatabaseHelper stores only those two fields.
 */
package galvilix.obtedex.com.galvilix.code.common;

/**
 * The logged-in user; password holds the md5 hex that the API checks.
 */
public class User {
    private String name, surname, mobile, address, gender, email, country, zip_code, town, province;
    /**
     * discount_rate is the percentage text that Util.calcRate parses, with "" meaning no discount.
     * password is sent unchanged after the email and a colon.
     */
    private String discount_rate, phone, password;
    /**
     * The pin stays 0 until it is set.
     */
    private int pin;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getSurname() { return surname; }
    public void setSurname(String surname) { this.surname = surname; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public void setGender(String gender) { this.gender = gender; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getZip_code() { return zip_code; }
    public void setZip_code(String zip_code) { this.zip_code = zip_code; }
    public String getTown() { return town; }
    public void setTown(String town) { this.town = town; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getDiscount_rate() { return discount_rate; }
    public void setDiscount_rate(String discount_rate) { this.discount_rate = discount_rate; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public int getPin() { return pin; }
    public void setPin(int pin) { this.pin = pin; }
    /**
     * DatabaseHelper stores this value in a NOT NULL column, so a user without a password cannot
     * be saved there.
     */
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
}
