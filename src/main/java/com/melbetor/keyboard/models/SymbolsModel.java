/*
 * The Gson mapping of the symbols response: a success flag, an error code, a message, and a data
 * object with a list of categories. Each category has a name and a list of entries holding one
 * content string. Each JSON key comes from its SerializedName annotation, not from the Java field
 * name.
 */
package com.melbetor.keyboard.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SymbolsModel implements Serializable {

    @SerializedName("success")
    public boolean success;
    @SerializedName("error_code")
    public int errorCode;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public DataBean data;

    public static class DataBean implements Serializable {

        @SerializedName("categories")
        public List<CategoriesBean> categories;

        public static class CategoriesBean implements Serializable {

            @SerializedName("categoryName")
            public String categoryName;
            /**
             * The key "symboll" must match the response exactly, or Gson leaves this list null.
             */
            @SerializedName("symboll")
            public List<SymbollBean> symboll;

            public static class SymbollBean implements Serializable {

                @SerializedName("content")
                public String content;
            }
        }
    }
}
