/*
 * Names one derived number, tagged with a type, whose record ID is its parent AssayValue's ID plus
 * ":" and the name.
 */
package pelbetor.ri.rgview.record;

import pelbetor.ri.json.record.AbstractRecord;

public class CalculatedValue extends AbstractRecord{
    public CalculatedValue(AssayValue parentAssayValue, String name, double value, String type){
        super(parentAssayValue.getRecordID()+":"+name);
        add("name", name);
        add("value", value);
        add("type", type);
    }    
}
