/*
 * Starts the web application once for the whole class in an embedded Jetty on the loopback
 * address, then fetches static files over HTTP and checks the caching headers on the responses.
 * start must run before any test, because fetch builds every URL from the base it stores, and stop
 * shuts the server down after all tests. Each test goes through fetch, which asserts a 200 status
 * before any header is read.
 */
package hci.servlet.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the web application in an embedded Jetty that finds NoCacheHeaderFilter by annotation
 * scanning, as mvn jetty:run does, and checks the headers of the responses that pass through it.
 */
public class NoCacheHeaderFilterTest {

   private static Server server;
   /**
    * Scheme, loopback host and the port Jetty actually bound; set only in start.
    */
   private static String base;

   @BeforeClass
   public static void start() throws Exception {
      server = new Server();
      // No port is set on the connector, so it binds a free one at start, and getLocalPort reads
      // it afterwards.
      final ServerConnector connector = new ServerConnector(server);
      connector.setHost("127.0.0.1");
      server.addConnector(connector);
      // Annotation scanning is placed before jetty-web.xml processing so that annotated filters
      // are registered without web.xml entries.
      Configuration.ClassList.setServerDefault(server).addBefore(JettyWebXmlConfiguration.class.getName(),
            AnnotationConfiguration.class.getName());
      final WebAppContext context = new WebAppContext("src/main/webapp", "/");
      // Puts the compiled classes on the webapp classpath so the scan can see them, which means
      // target/classes must be built before these tests run.
      context.setExtraClasspath("target/classes");
      server.setHandler(context);
      server.start();
      base = "http://127.0.0.1:" + connector.getLocalPort();
   }

   @AfterClass
   public static void stop() throws Exception {
      server.stop();
   }

   private static HttpURLConnection fetch(String path) throws Exception {
      final HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
      assertEquals(200, connection.getResponseCode());
      return connection;
   }

   @Test
   public void nonCacheableGetsHeadersFromInitParams() throws Exception {
      final HttpURLConnection connection = fetch("/index.html");
      assertEquals("-1", connection.getHeaderField("Expires"));
      assertEquals("no-store, no-cache, must-revalidate, max-age=0", connection.getHeaderField("Cache-Control"));
   }

   @Test
   public void cacheableExpiresTwoMonthsAhead() throws Exception {
      // Taken before the request, so the header lands slightly later; the 60-second window covers
      // that gap and the fractions RFC 1123 dates drop.
      final ZonedDateTime expected = ZonedDateTime.now().plusMonths(2);
      final HttpURLConnection connection = fetch("/style.css");
      final ZonedDateTime expires = ZonedDateTime.parse(connection.getHeaderField("Expires"),
            DateTimeFormatter.RFC_1123_DATE_TIME);
      assertTrue(Math.abs(Duration.between(expected, expires).getSeconds()) < 60);
      // Cacheable responses carry only Expires, so any Cache-Control header here fails the test.
      assertNull(connection.getHeaderField("Cache-Control"));
   }
}
