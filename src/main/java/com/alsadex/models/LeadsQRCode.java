/*
 * Holds one QR code description row and exposes static getters that each read a single field of
 * the current event's stored QR code. Each static getter builds a new LeadsRepository from the
 * application's current event id and asks it again. Two getters called in turn can therefore see
 * different rows if the data or the current event changes between them.
 */
package com.alsadex.models;

import com.alsadex.Application;
import com.alsadex.update.provider.LeadsRepository;

/**
 * Entity mapped to table LEADS_QRCODE.
 * The static getters read the last stored row of the current event.
 */
public class LeadsQRCode {

    private Long id;
    private String type;
    private String format;
    private String encryptName;
    private Integer encryptKey;
    private Boolean hasLandingPage;
    private String separator;
    private String prefix;

    public LeadsQRCode() {
    }

    public LeadsQRCode(Long id, String type, String format, String encryptName, Integer encryptKey, Boolean hasLandingPage, String separator, String prefix) {
        this.id = id;
        this.type = type;
        this.format = format;
        this.encryptName = encryptName;
        this.encryptKey = encryptKey;
        this.hasLandingPage = hasLandingPage;
        this.separator = separator;
        this.prefix = prefix;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getEncryptName() {
        return encryptName;
    }

    public void setEncryptName(String encryptName) {
        this.encryptName = encryptName;
    }

    public Integer getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(Integer encryptKey) {
        this.encryptKey = encryptKey;
    }

    public Boolean getHasLandingPage() {
        return hasLandingPage;
    }

    public void setHasLandingPage(Boolean hasLandingPage) {
        this.hasLandingPage = hasLandingPage;
    }

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Each call reaches the repository anew, with no caching; a stored QR code must exist for the
     * current event, as a null from getQrCode would make every getter below throw
     * NullPointerException.
     */
    private static LeadsQRCode getLast() {
        return currentEvent().getQrCode();
    }

    private static LeadsRepository currentEvent() {
        return new LeadsRepository(Application.getInstance().getCurrentEventId(), null);
    }

    public static String getQRCodeType() {
        return getLast().getType();
    }

    public static String getQRCodeFormat() {
        return getLast().getFormat();
    }

    public static String getQRCodeEncryptName() {
        return getLast().getEncryptName();
    }

    /**
     * Returns the boxed Boolean unchanged, so callers that unbox it must handle null.
     */
    public static Boolean getQRCodeHasLandingPage() {
        return getLast().getHasLandingPage();
    }

    public static String getQrCodeSeparator() {
        return getLast().getSeparator();
    }

    public static String getQRCodePrefix() {
        return getLast().getPrefix();
    }

    /**
     * The number of LeadsQRCodeFields rows of the last stored QR code.
     */
    public static int getQRCodeFieldsCount() {
        // One repository, built once from the current event id, serves both calls, unlike the
        // single-field getters, which build one per call.
        LeadsRepository repository = currentEvent();
        return repository.getQrCodeFields(repository.getQrCode()).size();
    }
}
