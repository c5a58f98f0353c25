/*
 * A model of a single micro-service whose field names match the JSON keys. fromJson logs the raw
 * JSON and then parses it with the shared Gson from GsonSingleton. The class has getters only, and
 * view_count and created_at have no getter at all.
 */
package com.mivovio.sixin.ui.microservice.model;

import app.policy.Logger;

import com.mivovio.sixin.utils.gson.GsonSingleton;

public class MicroServiceItemModelTwo {
    private int id;
    private String title;
    private String main_image;
    private String price;
    private String micro_unit;
    private String service_type_name;
    private int view_count;
    private int contact_id;
    private int created_at;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMainImage() {
        return main_image;
    }

    public String getPrice() {
        return price;
    }

    public String getMicroUnit() {
        return micro_unit;
    }

    public String getServiceTypeName() {
        return service_type_name;
    }

    public int getContactId() {
        return contact_id;
    }

    public static MicroServiceItemModelTwo fromJson(String jsonContent) {
        // Every call writes the whole JSON payload to the log before parsing.
        Logger.log("MicroServiceItemModelTw", "jsonContent>>>" + jsonContent);
        return GsonSingleton.getGson().fromJson(jsonContent, MicroServiceItemModelTwo.class);
    }
}
