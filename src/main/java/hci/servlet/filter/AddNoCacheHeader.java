package hci.servlet.filter;

import java.lang.invoke.MethodHandles;
import java.util.Calendar;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wraps response for a request and adds Expires and Cache-Control as specified
 * by the defaults for non-cacheable content, e.g. text/html, or 2 months in the
 * future for cacheable content specified by CacheableContentType, e.g. css
 */
public class AddNoCacheHeader extends HttpServletResponseWrapper {

   private static final Logger LOG = LoggerFactory.getLogger(MethodHandles
         .lookup().lookupClass());
   static final String EXPIRES_HEADER_KEY = "Expires";
   static final String CACHE_CONTROL_HEADER_KEY = "Cache-Control";

   private String expiresValue;
   private String cacheControlValue;

   /**
    * Header values come from the filter's init parameters and are stored as given; a null value is
    * passed straight to setHeader.
    */
   public AddNoCacheHeader(final HttpServletResponse response, String cacheControlValue, String expiresValue) {
      super(response);
      this.cacheControlValue = cacheControlValue;
      this.expiresValue = expiresValue;
   }

   @Override
   public void setContentType(final String contentType) {
      // Non-cacheable content type
      if (contentType == null || CacheableContentType.isCacheableType(contentType) == false) {
         LOG.debug(String.format("Non-Cacheable type [%s]. Setting %s to [%s] and %s to [%s]", contentType,
               EXPIRES_HEADER_KEY, expiresValue, CACHE_CONTROL_HEADER_KEY, cacheControlValue));
         super.setHeader(EXPIRES_HEADER_KEY, expiresValue);
         super.setHeader(CACHE_CONTROL_HEADER_KEY, cacheControlValue);
      }
      // Cacheable content
      else {
         // Calendar.getInstance uses the default time zone, but setDateHeader sends an absolute
         // instant, so the zone does not change the header.
         final Calendar c = Calendar.getInstance();
         // Adds two calendar months and clamps the day, so a response sent on 31 December expires
         // on the last day of February.
         c.add(Calendar.MONTH, 2);
         LOG.debug(String.format("Cacheable type [%s]. Setting %s to 2 months.", contentType, EXPIRES_HEADER_KEY));
         super.setDateHeader(EXPIRES_HEADER_KEY, c.getTimeInMillis());
      }
      // The headers are set before delegating, so they are already in place when the content type
      // is applied.
      super.setContentType(contentType);
   }

}
