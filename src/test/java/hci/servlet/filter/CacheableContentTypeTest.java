/*
 * Checks that CacheableContentType.isCacheableType accepts an upper-case "IMAGE/PNG" and returns
 * false, without throwing, for null.
 */
package hci.servlet.filter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CacheableContentTypeTest {

   @Test
   public void matchesListedTypesIgnoringCaseOnly() {
      assertTrue(CacheableContentType.isCacheableType("IMAGE/PNG"));
      assertFalse(CacheableContentType.isCacheableType(null));
   }
}
