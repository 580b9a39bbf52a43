/*
 * Holds one scanned lead as public fields that Jackson and Gson map to JSON keys, in either a flat
 * form (name parts, address, phones, email and trade fields) or a grouped form (a name plus lists
 * of addresses, tels and mails), and each of the two full constructors fills one form. Setters
 * turn null or empty text into "", and every field with a NON_EMPTY rule is left out of Jackson
 * output while null or empty, so a blank value never reaches that payload. The list fields can
 * also be filled from packed strings, in which character 29 separates entries and character 30
 * separates the two pieces of each entry.
 */
package com.alsadex.models;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SyncLeadsContent {

	/**
	 * Unlike every other field here it has no NON_EMPTY rule of its own, and its Gson key is given
	 * explicitly, matching the field name.
	 */
	@SerializedName("date_scan")
	public String date_scan;

	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	@JsonProperty("lastname")
	public String lastname;

	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	@JsonProperty("firstname")
	public String firstname;

	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	@JsonProperty("function")
	public String function;

	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	@JsonProperty("company")
	public String company;

	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	@JsonProperty("address")
	public String address;

	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	@JsonProperty("city")
	public String city;

	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	@JsonProperty("country")
	public String country;

	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	@JsonProperty("phone_mobile")
	public String phone_mobile;

	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	@JsonProperty("phone")
	public String phone;

	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	@JsonProperty("email")
	public String email;

	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	@JsonProperty("region")
	public String region;

	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	@JsonProperty("sign")
	public String sign;

	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	@JsonProperty("store_code")
	public String store_code;

	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	@JsonProperty("rpps")
	public String rpps;

	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	@JsonProperty("average_basket")
	public String average_basket;

	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	@JsonProperty("referenced_mark")
	public String referenced_mark;

	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	@JsonProperty("name")
	public String name;

	/**
	 * Starts as an empty list so the add methods can append at once, and NON_EMPTY drops it from
	 * Jackson output while it has no entries.
	 */
	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	@JsonProperty("addresses")
    @SerializedName("addresses")
	public List<SyncLeadsTypeData> addresses = new ArrayList<SyncLeadsTypeData>();

	/**
	 * Written under the key "tel" rather than the field name, with the same empty-list start and
	 * omission rule as addresses.
	 */
	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	@JsonProperty("tel")
    @SerializedName("tel")
	public List<SyncLeadsTypeData> tels = new ArrayList<SyncLeadsTypeData>();

	/**
	 * Written under the key "mail" rather than the field name, with the same empty-list start and
	 * omission rule as addresses.
	 */
	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	@JsonProperty("mail")
    @SerializedName("mail")
	public List<SyncLeadsTypeData> mails = new ArrayList<SyncLeadsTypeData>();

	public SyncLeadsContent() {
	}

	/**
	 * Fills the flat form only, so name stays null and the three lists stay empty. Values are
	 * stored as passed, so a null argument stays null here, unlike through the setters.
	 */
	public SyncLeadsContent(String date_scan, String lastname, String firstname, String function, String company,
			String address, String city, String country, String phone_mobile, String phone, String email,
			String region, String sign, String store_code , String rpps, String average_basket, String referenced_mark) {
		this.date_scan = date_scan;
		this.lastname = lastname;
		this.firstname = firstname;
		this.function = function;
		this.company = company;
		this.address = address;
		this.city = city;
		this.country = country;
		this.phone_mobile = phone_mobile;
		this.phone = phone;
		this.email = email;
		this.region = region;
		this.sign = sign;
		this.store_code = store_code;
		this.rpps = rpps;
		this.average_basket = average_basket;
		this.referenced_mark = referenced_mark;
	}

	/**
	 * Fills the grouped form and keeps the given lists themselves, not copies. A null list here
	 * makes a later add call on that list fail, so pass non-null lists if entries will be added.
	 */
	public SyncLeadsContent(String date_scan, String name, String function, String company,
			List<SyncLeadsTypeData> addresses, List<SyncLeadsTypeData> tels, List<SyncLeadsTypeData> mails) {
		this.date_scan = date_scan;
		this.name = name;
		this.function = function;
		this.company = company;
		this.addresses = addresses;
		this.tels = tels;
		this.mails = mails;
	}
	
	public String getDate_scan() {
		return date_scan;
	}

	public void setDate_scan(String date_scan) {
		// Maps null or "" to "", so a value set this way never reads back as null; for example
		// setDate_scan(null) followed by getDate_scan() gives "". Every other text setter below
		// follows the same rule.
		this.date_scan = (TextUtils.isEmpty(date_scan) ? "" :  date_scan);
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = (TextUtils.isEmpty(lastname) ? "" : lastname);
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = (TextUtils.isEmpty(firstname) ? "" : firstname);
	}

	public String getFunction() {
		return function;
	}

	public void setFunction(String function) {
		this.function = (TextUtils.isEmpty(function) ? "" : function);
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = (TextUtils.isEmpty(company) ? "" : company);
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = (TextUtils.isEmpty(address) ? "" : address);
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = (TextUtils.isEmpty(city) ? "" : city);
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = (TextUtils.isEmpty(country) ? "" : country);
	}

	public String getPhoneMobile() {
		return phone_mobile;
	}

	public void setPhoneMobile(String phone_mobile) {
		this.phone_mobile = (TextUtils.isEmpty(phone_mobile) ? "" : phone_mobile);
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = (TextUtils.isEmpty(phone) ? "" : phone);
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = (TextUtils.isEmpty(email) ? "" : email);
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = (TextUtils.isEmpty(region) ? "" : region);
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = (TextUtils.isEmpty(sign) ? "" : sign);
	}

	public String getStore_code() {
		return store_code;
	}

	public void setStore_code(String store_code) {
		this.store_code = (TextUtils.isEmpty(store_code) ? "" : store_code);
	}

	public String getRPPS() {
		return rpps;
	}

	public void setRPPS(String rpps) {
		this.rpps = (TextUtils.isEmpty(rpps) ? "" : rpps);
	}

	public String getAverageBasket() {
		return average_basket;
	}

	public void setAverageBasket(String average_basket) {
		this.average_basket = (TextUtils.isEmpty(average_basket) ? "" : average_basket);
	}

	public String getReferencedMark() {
		return referenced_mark;
	}

	public void setReferencedMark(String referenced_mark) {
		this.referenced_mark = (TextUtils.isEmpty(referenced_mark) ? "" : referenced_mark);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = (TextUtils.isEmpty(name) ? "" : name);
	}

	@JsonIgnore
	public List<SyncLeadsTypeData> getVCardAddresses() {
		return addresses;
	}

	public void addVCardAddress(SyncLeadsTypeData address) {
		// Null entries are skipped without notice, so this method never puts a null into the list.
		if (address != null) {
			addresses.add(address);
		}
	}

	public void addVCardAddress(String address) {
		if (!TextUtils.isEmpty(address)) {
			// Splits one packed entry at character 30 and passes the first two pieces to
			// SyncLeadsTypeData in order, ignoring any further pieces. Both sides must be
			// non-empty: split drops trailing empty pieces, and with only one piece index 1 is out
			// of range.
			final String[] addressDatas = address.split(String.valueOf((char) 30));
			addresses.add(new SyncLeadsTypeData(addressDatas[0], addressDatas[1]));
		}
	}

	/**
	 * Keeps the caller's list itself, so later changes made by the caller show here. A null
	 * argument becomes a new empty list so the add methods keep working.
	 */
	public void setVCardAddresses(ArrayList<SyncLeadsTypeData> addresses) {
		if (addresses != null) {
			this.addresses = addresses;
		} else {
			this.addresses = new ArrayList<SyncLeadsTypeData>();
		}
	}

	@JsonIgnore
	public void setVCardAddresses(String addresses) {
		if (!TextUtils.isEmpty(addresses)) {
			// Non-empty input replaces the whole list. Empty or null input leaves the current
			// entries as they are, unlike the list overload, which resets to empty on null.
			this.addresses = new ArrayList<SyncLeadsTypeData>();
			// Entries are separated by character 29 and each one is split at character 30, as in
			// addVCardAddress. For example A, char 30, B, char 29, C, char 30, D yields two
			// entries built from (A, B) and then (C, D).
			final String[] allAddresses = addresses.split(String.valueOf((char) 29));

			for (int i = 0; i < allAddresses.length; i++) {
				final String[] addressDatas = allAddresses[i].split(String.valueOf((char) 30));
				this.addresses.add(new SyncLeadsTypeData(addressDatas[0], addressDatas[1]));
			}
		}
	}

	public List<SyncLeadsTypeData> getTels() {
		return tels;
	}

	public void addTel(SyncLeadsTypeData tel) {
		if (tel != null) {
			tels.add(tel);
		}
	}

	public void addTel(String tel) {
		if (!TextUtils.isEmpty(tel)) {
			// Same packed format and non-empty rule as addVCardAddress(String).
			final String[] telDatas = tel.split(String.valueOf((char) 30));
			tels.add(new SyncLeadsTypeData(telDatas[0], telDatas[1]));
		}
	}

	/**
	 * Same ownership and null rule as setVCardAddresses(ArrayList).
	 */
	public void setTels(ArrayList<SyncLeadsTypeData> tels) {
		if (tels != null) {
			this.tels = tels;
		} else {
			this.tels = new ArrayList<SyncLeadsTypeData>();
		}
	}

	public void setTels(String tels) {
		if (!TextUtils.isEmpty(tels)) {
			// Same format, full replacement and empty-input rule as setVCardAddresses(String).
			this.tels = new ArrayList<SyncLeadsTypeData>();
			final String[] allTels = tels.split(String.valueOf((char) 29));

			for (int i = 0; i < allTels.length; i++) {
				final String[] telDatas = allTels[i].split(String.valueOf((char) 30));
				this.tels.add(new SyncLeadsTypeData(telDatas[0], telDatas[1]));
			}
		}
	}

	public List<SyncLeadsTypeData> getMails() {
		return mails;
	}

	public void addMail(SyncLeadsTypeData email) {
		if (email != null) {
			mails.add(email);
		}
	}

	public void addMail(String mail) {
		if (!TextUtils.isEmpty(mail)) {
			// Same packed format and non-empty rule as addVCardAddress(String).
			final String[] telDatas = mail.split(String.valueOf((char) 30));
			mails.add(new SyncLeadsTypeData(telDatas[0], telDatas[1]));
		}
	}

	/**
	 * Same ownership and null rule as setVCardAddresses(ArrayList).
	 */
	public void setMails(ArrayList<SyncLeadsTypeData> emails) {
		if (emails != null) {
			this.mails = emails;
		} else {
			this.mails = new ArrayList<SyncLeadsTypeData>();
		}
	}

	public void setMails(String emails) {
		if (!TextUtils.isEmpty(emails)) {
			// Same format, full replacement and empty-input rule as setVCardAddresses(String).
			this.mails = new ArrayList<SyncLeadsTypeData>();
			final String[] allEmails = emails.split(String.valueOf((char) 29));

			for (int i = 0; i < allEmails.length; i++) {
				final String[] emailDatas = allEmails[i].split(String.valueOf((char) 30));
				this.mails.add(new SyncLeadsTypeData(emailDatas[0], emailDatas[1]));
			}
		}
	}
}
