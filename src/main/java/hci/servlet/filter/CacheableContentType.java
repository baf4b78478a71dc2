package hci.servlet.filter;

/**
 * Typical content types that should be cached. If any of the content from the
 * application constitutes one of these types, the expires time will be set to
 * 2 months.
 */
public enum CacheableContentType {
   css("text/css"), 
   javascript("text/javascript"), 
   javascript2("application/javascript"), 
   png("image/png"), 
   jpeg("image/jpeg"), 
   jpg("image/jpg"), 
   gif("image/gif");

   private String type;

   private CacheableContentType(String type) {
      this.type = type;
   }

   public String getType() {
      return this.type;
   }

   /**
    * Matching is case-insensitive and exact, so "text/css; charset=UTF-8" does not match and is
    * treated as non-cacheable.
    */
   public static synchronized boolean isCacheableType(String testType) {
      boolean isCacheable = false;
      for (CacheableContentType cacheableType : CacheableContentType.values()) {
         // A null testType never matches, because equalsIgnoreCase returns false for null.
         isCacheable = cacheableType.type.equalsIgnoreCase(testType);
         if (isCacheable) {
            break;
         }
      }
      return isCacheable;
   }
}
