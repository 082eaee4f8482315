/*
 * Fixed set of object kinds, each a label and a numeric id registered in a shared table when the
 * class loads. fromId maps a numeric id to its instance and makes a new one for an id that is not
 * registered. toString gives "label:id".
 */
package com.zenbelia.excelwriter;

import java.util.Hashtable;

class ObjectType {
   private int typeId = -1;
   private String label = null;
   private String key = null; 
   
   /**
    * Declared before the constants so it already exists when their constructors register into it;
    * below them, it would still be null during those registrations.
    */
   private static final Hashtable byId = new Hashtable();
   
   public final static ObjectType groupType = new ObjectType("Group", 0);
   public final static ObjectType lineType = new ObjectType("Line", 1);
   public final static ObjectType rectangleType = new ObjectType("Rectangle", 2);
   public final static ObjectType ovalType = new ObjectType("Oval", 3);
   public final static ObjectType arcType = new ObjectType("Arc", 4);
   public final static ObjectType chartType = new ObjectType("Chart", 5);
   public final static ObjectType textType = new ObjectType("Text", 6);
   public final static ObjectType buttonType = new ObjectType("Button", 7);
   public final static ObjectType pictureType = new ObjectType("Picture", 8);
   public final static ObjectType polygonType = new ObjectType("Polygon", 9);
   public final static ObjectType checkBoxType = new ObjectType("Check_Box", 11);
   public final static ObjectType optionButtonType = new ObjectType("Option_Button", 12);
   public final static ObjectType editBoxType = new ObjectType("Edit_Box", 13);
   public final static ObjectType labelType = new ObjectType("Label", 14);
   public final static ObjectType dialogBoxType = new ObjectType("Dialog_Box", 15);
   public final static ObjectType spinnerType = new ObjectType("Spinner", 16);
   public final static ObjectType scrollBarType = new ObjectType("Scroll_Bar", 17);
   public final static ObjectType listBoxType = new ObjectType("List_Box", 18);
   public final static ObjectType groupBoxType = new ObjectType("Group_Box", 19);
   public final static ObjectType comboBoxType = new ObjectType("Combo_Box", 20);
   public final static ObjectType commentType = new ObjectType("Comment", 25);
   public final static ObjectType msoDrawingType = new ObjectType("MSO_Drawing",30);
   /**
    * Registered under -1, so fromId(-1) returns this instance.
    */
   public final static ObjectType unknownType = new ObjectType("Unknown",-1);
   
   
   private ObjectType(String label, int typeId) {
      this.label = label;
      this.typeId = typeId;
      StringBuffer buf = new StringBuffer(this.label);
      buf.append(":").append(typeId);
      // The key is built once here, for example "Chart:5".
      this.key = buf.toString();
      // Every instance, including those that fromId makes for unknown ids, is put in byId and
      // replaces any earlier entry with the same id.
      byId.put(new Integer(typeId), this);
    }

    public int getTypeId() {
        return typeId;
    }
    
    public String getLabel() {
       return label;
    }
    
    public static ObjectType fromId(int id) {
       ObjectType objectType = (ObjectType)byId.get(new Integer(id));
       // An id not in the table gets a new "Unknown_Type" instance. The constructor registers it,
       // so later calls with that id return the same instance: two calls to fromId(99) both give
       // one "Unknown_Type:99".
       if (objectType == null) {
          return new ObjectType("Unknown_Type", id);
       }
       else {
          return objectType;
       }
    }
    
    public String toString() {
       return key;
    }
}
