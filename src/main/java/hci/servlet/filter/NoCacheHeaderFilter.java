package hci.servlet.filter;

import java.io.IOException;
import java.lang.invoke.MethodHandles;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.annotation.WebInitParam;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This servlet filter wraps the response for the request and appropriately adds
 * the Expires and Cache-Control headers, or basically anything that has to do
 * with CACHING. Since the wrapper class takes advantage of
 * HttpServletResponseWrapper, the work to determine cacheable versus
 * non-cacheable content is taken care of, while injecting the header in the
 * setContentType method of the wrapper class.
 * 
 * @see CacheableContentType
 * @see AddNoCacheHeader
 */
@WebFilter(urlPatterns = { "/*" }, filterName = "NoCacheHeaderFilter", description = "Filter ALL URLs and add Expires and Cache-Control headers based on content-type.", initParams = { @WebInitParam(name = "expiresValue", value = "-1"), @WebInitParam(name = "cacheControlValue", value = "no-store, no-cache, must-revalidate, max-age=0") })
public class NoCacheHeaderFilter implements Filter {
   // The filter maps to every URL, and its init parameters supply the defaults for non-cacheable
   // responses.
   private static final Logger LOG = LoggerFactory.getLogger(MethodHandles
         .lookup().lookupClass());
   private String expiresValue;
   private String cacheControlValue;

   /**
    * Default constructor.
    */
   public NoCacheHeaderFilter() {
   }

   @Override
   public void init(FilterConfig filterConfig) throws ServletException {
      LOG.debug("In init.");

      // A missing init parameter leaves the field null, and that null is then passed on as the
      // header value.
      this.expiresValue = filterConfig.getInitParameter("expiresValue");
      this.cacheControlValue = filterConfig.getInitParameter("cacheControlValue");
   }
   
   @Override
   public void doFilter(ServletRequest request, ServletResponse response,
         FilterChain chain) throws IOException, ServletException {

      LOG.debug("In doFilter.");

      // The cast assumes HTTP traffic; any other response type makes it throw ClassCastException.
      // The headers are only applied when something downstream calls setContentType on the
      // wrapper, so a response that never sets its type gets neither header.
      chain.doFilter(request,
            new AddNoCacheHeader((HttpServletResponse) response, this.cacheControlValue, this.expiresValue));
   }

   @Override
   public void destroy() {
      LOG.debug("Destroy!");
   }
}
