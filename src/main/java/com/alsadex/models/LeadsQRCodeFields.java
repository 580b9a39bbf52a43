/*
 * Holds one row describing a QR code field: a boxed id, a Long idQRCode of the same type as
 * LeadsQRCode's id, a type string, an Integer position and a list_id string. It has no behaviour
 * beyond getters, setters and constructors.
 */
package com.alsadex.models;

/**
 * Entity mapped to table LEADS_QRCODE_FIELDS.
 */
public class LeadsQRCodeFields {

    private Long id;
    private Long idQRCode;
    private String type;
    /**
     * Boxed Integer, so null is possible; sorting or comparing positions by unboxing would throw
     * on a null.
     */
    private Integer position;
    private String list_id;

    public LeadsQRCodeFields() {
    }

    public LeadsQRCodeFields(Long id, Long idQRCode, String type, Integer position, String list_id) {
        this.id = id;
        this.idQRCode = idQRCode;
        this.type = type;
        this.position = position;
        this.list_id = list_id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getIdQRCode() {
        return idQRCode;
    }

    public void setIdQRCode(Long idQRCode) {
        this.idQRCode = idQRCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public String getList_id() {
        return list_id;
    }

    public void setList_id(String list_id) {
        this.list_id = list_id;
    }
}
