/*
 * Carries a request for a compound image or molfile and receives the response. Three constructors
 * cover a data molecule with an image size, a data molecule alone, and a raw molfile with a size,
 * and each takes the request user from the owner. Responses are set as strings: tab-separated
 * images, or encoded molfiles. These are then exposed as JSON objects.
 */
package pelbetor.ri.rgview.dao;

import pelbetor.ri.json.JSONArray;
import pelbetor.ri.json.JSONException;
import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.adapter.view.ViewOwnerIF;
import pelbetor.ri.rgview.record.DataMolecule;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the request and response data for compound images and molfiles
 */
public class CompoundImageDao extends AbstractDao  {
    /**
     * Matches a lowercase letter, "::", then two colon-separated printable runs. The second group
     * is greedy, so group 3 is the text after the last colon; for example "a::x:y:123" gives group
     * 3 "123".
     */
    Pattern druidPattern = Pattern.compile("([a-z])::([\\p{Graph}]+):([\\p{Graph}]+)");
    private int width;
    private int height;
    private String molFile;
    private String image;
    private JSONObject jMolFiles;

    public CompoundImageDao(ViewOwnerIF owner, DataMolecule dataMolecule, int width, int height) {
        super(owner);
        setDataMolecule(dataMolecule);
        this.width = width;
        this.height = height;
    }

    public CompoundImageDao(ViewOwnerIF owner, DataMolecule dataMolecule) {
        super(owner);
        setDataMolecule(dataMolecule);
    }

    public CompoundImageDao(ViewOwnerIF owner, String molFile, int width, int height) {
        super(owner);
        this.molFile = molFile;
        this.width = width;
        this.height = height;
    }

    /**
     * Requires a data molecule whose druid fully matches the pattern and ends in digits. Otherwise
     * reading the group or converting it to an Integer throws.
     */
    public int getRootNumber() {
        Matcher matcher = druidPattern.matcher(getDataMolecule().getMolecule_druid());
        matcher.matches();
        return new Integer(matcher.group(3));
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Requires an image to be set. The string is trimmed and split on runs of tabs, and each piece
     * becomes an object under "images"; for example "A\t\tB" yields two entries.
     */
    public JSONObject getJSON() throws JSONException {
        String image = getImage().trim();
        String[] images = image.split("\\t+");
        JSONObject jObj = new JSONObject();
        for (String img : images) {
            JSONObject jImg = new JSONObject();
            jImg.put("image", img);
            jObj.append("images", jImg);
        }
        return jObj;
    }

    public String getMolFile() {
        return molFile;
    }

    public void setMolFile(String molFile) {
        this.molFile = molFile;
    }

    public JSONObject getjMolFiles() {
        return jMolFiles;
    }

    public void setjMolFiles(String encodedJMolFiles) throws JSONException {
        // Takes the first element of the encoded array as the molfile list and stores it under
        // "molfiles".
        List<JSONObject> jMolFiles = new JSONArray(encodedJMolFiles).getJSONArray(0).asList();
        this.jMolFiles = new JSONObject();
        this.jMolFiles.put("molfiles", jMolFiles);
    }
}
