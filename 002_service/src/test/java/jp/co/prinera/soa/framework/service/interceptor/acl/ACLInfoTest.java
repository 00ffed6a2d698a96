/*
 * Checks ACLInfo's decisions for one system id and access key: allow lists of * or comma-separated
 * names, a deny list that overrides any allow, and refusal when the access key does not match.
 */
package jp.co.prinera.soa.framework.service.interceptor.acl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ACLInfoTest {

    /**
     * Every case uses system SYS001 with key KEY001, so only the method lists and the key passed
     * in vary.
     */
    private static ACLInfo acl(String allow, String deny) {
        ACLInfo info = new ACLInfo();
        info.setSystemId("SYS001");
        info.setAccessKey("KEY001");
        info.setAllowMethods(allow);
        info.setDenyMethods(deny);
        return info;
    }

    @Test
    public void wildcardAllowsEveryMethod() {
        assertTrue(acl("*", null).isUsableMethod("SYS001", "KEY001", "anything"));
    }

    @Test
    public void allowListAllowsOnlyListedMethods() {
        ACLInfo info = acl("echo,republish", null);
        assertTrue(info.isUsableMethod("SYS001", "KEY001", "republish"));
        assertFalse(info.isUsableMethod("SYS001", "KEY001", "other"));
    }

    @Test
    public void denyListWinsOverAllow() {
        ACLInfo info = acl("*", "republish");
        assertFalse(info.isUsableMethod("SYS001", "KEY001", "republish"));
        assertTrue(info.isUsableMethod("SYS001", "KEY001", "echo"));
        // A name that appears in both lists is denied.
        assertFalse(acl("echo", "echo").isUsableMethod("SYS001", "KEY001", "echo"));
    }

    @Test
    public void wrongAccessKeyIsRefused() {
        ACLInfo info = acl("*", null);
        // A wrong key fails both the system check and the method check, even when the allow list
        // is *.
        assertFalse(info.isUsableSystem("SYS001", "WRONG"));
        assertFalse(info.isUsableMethod("SYS001", "WRONG", "echo"));
        assertTrue(info.isUsableSystem("SYS001", "KEY001"));
    }
}
