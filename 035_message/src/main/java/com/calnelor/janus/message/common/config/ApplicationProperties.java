/*
 * Binds the settings under the application prefix into one Spring bean, grouped by feature: API
 * docs, AOP logging and auth, rate limits, cache refresh history, the HTTP client, app and tenant
 * ids, and SMS. Each group is a nested class with Lombok accessors, while the outer class exposes
 * its groups only through getters. Values arrive when Spring binds the bean at startup.
 */
package com.calnelor.janus.message.common.config;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;
import org.springframework.validation.annotation.Validated;

/**
 * Properties bound under the {@code application} prefix.
 */
@Component
@ConfigurationProperties(prefix = "application")
@Validated
@Getter
public class ApplicationProperties {
	private final static Logger log = LoggerFactory.getLogger(ApplicationProperties.class);
	/**
	 * These group objects are final and built up front, so the binder fills each one in place
	 * through its getter.
	 */
	private final Swagger swagger = new Swagger();
	private final AopLogging aopLogging = new AopLogging();
	private final AopAuth aopAuth = new AopAuth();
	private final RateLimit rateLimit = new RateLimit();
	private final RefreshCacheHistory refreshCacheHistory = new RefreshCacheHistory();
	private final HttpClient httpClient = new HttpClient();
	private final AppTenant appTenant = new AppTenant();
	private final Sms sms = new Sms();


	@Data
	public static class Swagger {
		private boolean enabled;
		private Api api = new Api();
		private OpenApi openApi = new OpenApi();
		private String version;
		private String contactName;
		private String contactEmail;
		private String host;
		@Data
		@EqualsAndHashCode
		@ToString
		public static class Api{
			private String title;
			private String description;
		}
		@Data
		@EqualsAndHashCode
		@ToString
		public static class OpenApi{
			private String title;
			private String description;
		}

	}

	@Data
	@EqualsAndHashCode
	@ToString
	public static class AopLogging {
		private boolean enabled;
		private boolean methodWhitelistMode;
		/**
		 * Stays null unless the list is set in configuration.
		 */
		private List<String> methodWhitelist;
	}

	@Data
	@EqualsAndHashCode
	@ToString
	public static class AopAuth {
		private boolean enabled;
	}

	@Data
	@EqualsAndHashCode
	@ToString
	public static class RateLimit {
		private boolean enabled;
		private String name;
		private long permitsPerSecond;
		/**
		 * Email and sms limits have no initial instance, so each stays null unless keys exist
		 * under application.rate-limit.email or application.rate-limit.sms.
		 */
		private Email email;
		private Sms sms;

		@Data
		@EqualsAndHashCode
		@ToString
		public static class Email {
			/**
			 * The underscore only groups digits, so this default is 500000.
			 */
			private long permitsPerDayForAliyun  = 50_0000L;
			private long permitsPerMinute = 1;
			private long permitsPerHour = 10;
		}

		@Data
		@EqualsAndHashCode
		@ToString
		public static class Sms {
			private long permitsPerMinute = 1;
			private long permitsPerHour = 10;
			private long permitsPerDay = 40;
		}
	}


	@Data
	@EqualsAndHashCode
	@ToString
	public static class RefreshCacheHistory {
		private boolean enabled;
		private int maxRecords;
	}

	@Data
	@EqualsAndHashCode
	@ToString
	public static class HttpClient {
		private int readTimeout;
		private int retryCount;
		private boolean enableLogRequest;
		private boolean enableLogResponseStatus;
		private boolean enableLogResponseBody;
	}

	@Data
	@EqualsAndHashCode
	@ToString
	public static class AppTenant {
		private long emailAppId;
		/**
		 * The tenant ids default to 0, and the app ids are 0 as long fields, until configured.
		 */
		private long emailTenantId = 0;

		private long smsAppId;
		private long smsTenantId = 0;
	}

	@Data
	@EqualsAndHashCode
	@ToString
	public static class Sms {
		/**
		 * This is the outer Sms bound under application.sms, not the rate-limit Sms nested in
		 * RateLimit.
		 */
		private boolean checkTemplate;
	}
}
