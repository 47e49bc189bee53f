/*
 * Holds the details of one restaurant shown on the map and turns them into text views.
 * PoiRepository fills it through parseData and setCategorie. A Restaurant that is never parsed
 * keeps the placeholder name, which is what a failed lookup shows. addInfoToLayout then appends
 * the fields to a caller's LinearLayout.
 */
package com.garrinia.undercooked.domain;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.mapsforge.core.model.LatLong;

public class Restaurant {
    /**
     * Placeholder kept only when parseData is never called; parseData replaces it with the parsed
     * name or "Unknown name".
     */
    private String name = "Pas de données disponibles pour ce restaurant :-(";
    private String categorie;
    private String horaires;
    private String adresse;
    private String telephone;
    private String website;
    private String typeDeCuisine;
    private LatLong position;

    public LatLong getPosition() {
        return position;
    }

    public void setPosition(LatLong position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategorie() {
        return categorie;
    }

    public void setCategorie(String categorie) {
        this.categorie = categorie;
    }

    public String getHoraires() {
        return horaires;
    }

    public void setHoraires(String horaires) {
        this.horaires = horaires;
    }

    public String getAdresse() {
        return adresse;
    }

    public void setAdresse(String adresse) {
        this.adresse = adresse;
    }

    public String getTypeDeCuisine() {
        return typeDeCuisine;
    }

    public void setTypeDeCuisine(String typeDeCuisine) {
        this.typeDeCuisine = typeDeCuisine;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    /**
     * data is key=value lines separated by "\r". Lines without a value, such as "name=", are
     * skipped, so the fallback is used. Each line is cut at its first "=", so "website=a?b=c" keeps
     * "a?b=c". A repeated key keeps its last value.
     */
    public void parseData(String data){
        String[] lines = data.split("\r");
        Map<String, String> values = new HashMap<>();
        for(String line : lines){
            String[] couple = line.split("=", 2);
            if (couple.length < 2 || couple[1].isEmpty()) continue;
            values.put(couple[0], couple[1]);
        }
        
        // Every field except categorie and position gets a text default here, so after parsing
        // none of them is null.
        this.name = values.getOrDefault("name", "Unknown name");
        this.horaires = values.getOrDefault("opening_hours", "Horaires Inconnus");
        String housenumber = values.get("addr:housenumber");
        // Street falls back to addr:place: "addr:housenumber=12" with "addr:place=X" gives "12 X";
        // without a house number the address is the unknown text.
        String streetKey = values.get("addr:street") == null ? "addr:place" : "addr:street";
        String street = values.get(streetKey);
        this.adresse = (housenumber != null && street != null) ? String.format("%s %s", housenumber, street) : "Adresse inconnue";
        // The prefix is added even to the default, so a missing cuisine reads as the prefix
        // followed by the unknown text.
        this.typeDeCuisine = String.format("Spécialité: %s", values.getOrDefault("cuisine", "Type de Cuisine inconnu"));
        this.telephone = values.getOrDefault("phone", "Téléphone Inconnu");
        this.website = values.getOrDefault("website", "Site internet inconnu");
    }

    /**
     * Views are appended after whatever llayout already holds, so a caller that reuses the layout
     * must clear it first.
     */
    public void addInfoToLayout(Context context, LinearLayout llayout) {
        TextView res_name = new TextView(context);
        res_name.setText(this.name);
        res_name.setTextSize(22);
        res_name.setPadding(0, 0, 0, 12);
        res_name.setTypeface(null, Typeface.BOLD);
        llayout.addView(res_name);

        // Category is set apart from parseData and may be null, so its row is only added when it
        // has text.
        if (this.categorie != null && !this.categorie.isEmpty()) {
            TextView res_categorie = new TextView(context);
            res_categorie.setText("Catégorie : " + this.categorie);
            res_categorie.setPadding(0, 0, 0, 8);
            llayout.addView(res_categorie);
        }

        TextView res_addr = new TextView(context);
        res_addr.setText("📍 " + this.adresse);
        res_addr.setPadding(0, 0, 0, 12);
        llayout.addView(res_addr);

        TextView res_typeDeCuisine = new TextView(context);
        res_typeDeCuisine.setText("🍽️ " + this.typeDeCuisine);
        res_typeDeCuisine.setPadding(0, 0, 0, 8);
        llayout.addView(res_typeDeCuisine);

        TextView res_horaires = new TextView(context);
        res_horaires.setText("🕒 " + this.horaires);
        res_horaires.setPadding(0, 0, 0, 12);
        llayout.addView(res_horaires);


        TextView contact = new TextView(context);
        contact.setText("Contact");
        contact.setTypeface(null, Typeface.BOLD);
        contact.setPadding(0, 8, 0, 8);
        llayout.addView(contact);

        // After parseData these fields always hold text, so the checks only drop rows for a
        // Restaurant built without it; both rows are selectable so the number or the site can be
        // copied.
        if(this.telephone != null && !this.telephone.isEmpty()) {
            TextView res_telephone = new TextView(context);
            res_telephone.setText("📞 " + this.telephone);
            res_telephone.setTextIsSelectable(true);
            llayout.addView(res_telephone);
        }

        if(this.website != null && !this.website.isEmpty()) {
            TextView res_website = new TextView(context);
            res_website.setText("🌐 " + this.website);
            res_website.setTextIsSelectable(true);
            llayout.addView(res_website);
        }

    }
}
