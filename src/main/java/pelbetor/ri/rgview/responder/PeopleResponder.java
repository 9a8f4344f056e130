/*
 * Answers people queries by overriding getResponse, which bypasses target dispatch. With
 * req=is_group_member it maps the given group name to isMemberOfGroup's result; any other req
 * value yields an empty object.
 */
package pelbetor.ri.rgview.responder;

import pelbetor.ri.json.JSONObject;

public class PeopleResponder extends AbstractResponder {

   public PeopleResponder(MainUI main) {
      super(main);
   }

   public JSONObject getResponse() throws Exception {
      JSONObject jResponse = new JSONObject();
      // A missing req defaults to "none". This avoids switching on null and falls to the empty
      // default branch.
      switch (getParameter("req", "none")) {
         case "is_group_member":
            String group = getParameter("group");
            boolean isMember = getMainUIRequestIF().isMemberOfGroup(group);
            jResponse.put(group, isMember);
            break;
         default:
      }
      return jResponse;
   }

}
