/*
 * Checks the /ui entry point on the test server, which is started once per class. A
 * group-membership request is answered from each user's roles. An unknown responder name answers
 * 404, and a user who is not signed in answers 401. A responder that throws answers 500, with the
 * thrown message as the JSON error field.
 */
package pelbetor.ri.rgview.responder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.RGViewServer;

import org.junit.BeforeClass;
import org.junit.Test;

public class MainUITest {

  @BeforeClass
  public static void start() throws Exception {
    RGViewServer.start();
  }

  @Test
  public void peopleResponderAnswersGroupMembershipFromTheUsersRoles() throws Exception {
    assertTrue(RGViewServer.ui("alice", "PeopleResponder", "req", "is_group_member", "group", "chemists").getBoolean("chemists"));
    assertFalse(RGViewServer.ui("bob", "PeopleResponder", "req", "is_group_member", "group", "chemists").getBoolean("chemists"));
  }

  @Test
  public void unknownResponderAnswers404() throws Exception {
    assertEquals(404, RGViewServer.post("alice", "/ui/view/NoSuchResponder").status);
  }

  @Test
  public void signInIsRequired() throws Exception {
    assertEquals(401, RGViewServer.post("nobody", "/ui/PeopleResponder").status);
  }

  @Test
  public void responderExceptionAnswers500WithItsMessage() throws Exception {
    // bob opens no page here, so stepping to the next molecule has no current page to move from.
    RGViewServer.Response response = RGViewServer.post("bob", "/ui/page/NextResponder");
    assertEquals(500, response.status);
    assertEquals("No current page", new JSONObject(response.body).getString("error"));
  }
}
