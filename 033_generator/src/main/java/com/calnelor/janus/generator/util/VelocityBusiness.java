/*
 * Packages a generated bridgehead project as a zip by merging Velocity templates and writing each
 * result as one zip entry. initFileZip must run first: it creates the ZipUtils whose output stream
 * every write call shares, and compresses a source file into it. generatorCode then sets up
 * Velocity, writes netty event classes when a TCP address is configured, writes middleware config
 * files plus the pom and Application class, and passes the same open stream to genTableService for
 * each table. Finally it flushes and closes the archive and returns the name ZipUtils reports.
 */
package com.calnelor.janus.generator.util;

import com.calnelor.janus.generator.domain.ApiModel;
import com.calnelor.janus.generator.domain.ApisInfo;
import com.calnelor.janus.generator.domain.MddlwareInsDto;
import com.calnelor.janus.generator.service.IGenTableService;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;

import lombok.Data;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lombok generates the setters that Builder.builder() calls to copy its values in.
 */
@Data
public class VelocityBusiness {
	private static final Logger log = LoggerFactory.getLogger(VelocityBusiness.class);
	private ZipUtils zipUtils;
	private String clientId;
	private String tcpUrl;
	private Integer tcpPort;
	private String gatewayUrl;
	private String fetchJanusConfigAction;
	private String authentication;
	private String uiaSign;
	private String uploadSynConfigAction;
	public String projectCode;
	private String version;
	private boolean hasDb;
	private boolean hasRMQ;
	private IGenTableService genTableService; //单个表的代码生成服务

    /**
     * Indexed by a deal type's position within one API, from 1 upward, so "A" at index 0 is never
     * used. A thirteenth deal type would index past the end and throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] SUFFIX = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "H", "I" };

	public void initFileZip(String desFile, String srcFile, String projectCode) {
		try {
			// If the ZipUtils constructor throws, the error is only logged and zipUtils keeps its
			// previous value, which is null on a new instance, so the later writes in
			// generatorCode fail.
			zipUtils = new ZipUtils(desFile, projectCode);
			zipUtils.doCompress(srcFile);
		} catch (IOException e) {
			log.error("初始化模板文件", e);
		}
	}

	/**
	 * 生成后台工程所有代码 入口方法
	 *
	 * @param apisInfos
	 * @throws IOException
	 */
	public String generatorCode(List<ApisInfo> apisInfos, List<MddlwareInsDto> mddlwareInsDtos,Set<String> generateTbs) throws IOException {

		// 初始化模板引擎配置
		VelocityInitializer.initVelocity();

		// tcp接口代码生成
		if (StringUtils.isNotBlank(tcpUrl)) {
			// Whether any event classes are produced also depends on prepareContextNetty returning
			// a non-null context.
			genNetty(apisInfos);
		}

		//中间件代码生成
		genMddlware(mddlwareInsDtos);

		//生成单表代码
		if(CollectionUtils.isNotEmpty(generateTbs)){
			// Each table's code is written into the same open zip stream, before it is flushed and
			// closed below. Iteration order follows the Set.
			for(String tableName:generateTbs){
				genTableService.generatorCode(tableName,clientId,projectCode,zipUtils.getOut());
			}
		}

		// Flushes any buffered bytes before closing, so nothing written so far is lost. No write
		// may follow close.
		zipUtils.getOut().flush();
		zipUtils.close();

		return zipUtils.getZipFile();
	}

	/**
	 * 生成soap接口文件
	 *
	 * @param apisInfos
	 * @throws IOException
	 */
	private void genSoap(List<ApisInfo> apisInfos) throws IOException {

		// 获取模板列表
		VelocityContext context = VelocityUtils.prepareContextSoap(apisInfos);

		// A null context from prepareContextSoap means nothing is written.
		if (null == context) {
			return;
		}

		// java后台代码
		write(context, "vm/java/soapconfig.java.vm",
				"bridgehead-" + projectCode + "/src/main/java/com/calnelor/janus/bridgehead/" + projectCode + "/soap/SoapConfig.java");
		write(context, "vm/java/soapservice.java.vm",
				"bridgehead-" + projectCode + "/src/main/java/com/calnelor/janus/bridgehead/" + projectCode + "/soap/SoapService.java");
		write(context, "vm/java/soapserviceImpl.java.vm",
				"bridgehead-" + projectCode + "/src/main/java/com/calnelor/janus/bridgehead/" + projectCode + "/soap/SoapServiceImpl.java");
	}

	/**
	 * Renders the whole template into memory first, then opens a new zip entry named by javaFile
	 * and writes the text as UTF-8. The entry is not closed here; the next putNextEntry or the
	 * final close ends it.
	 */
	private void write(VelocityContext context, String template, String javaFile) throws IOException {

		StringWriter pw = new StringWriter();

		Template tpl = Velocity.getTemplate(template, "UTF-8");

		tpl.merge(context, pw);

		zipUtils.getOut().putNextEntry(new ZipEntry(javaFile));
		IOUtils.write(pw.toString(), zipUtils.getOut(), "UTF-8");
		IOUtils.closeQuietly(pw);
	}

	/**
	 * 生成netty文件
	 *
	 * @param apisInfos
	 * @throws IOException
	 */
	private void genNetty(List<ApisInfo> apisInfos) throws IOException {

		// 获取模板列表
		VelocityContext nettyContext = VelocityUtils.prepareContextNetty(clientId, tcpUrl, tcpPort, apisInfos);

		// With no context, neither client.properties nor any event class is written.
		if (null == nettyContext) {
			return;
		}
		//配置文件模板
		write(nettyContext, "vm/resources/client.properties.vm",
				"bridgehead-" + projectCode + "/src/main/resources/client.properties");

		// Shared across every API in this call, so RmqProducer.java is written at most once per
		// genNetty run.
		boolean rmqProducerWritten = false;
		//循环生成各command的Event
		for(ApisInfo dto: apisInfos) {
			//只有TCP协议的才生成netty
			if ("TCP".equalsIgnoreCase(dto.getProtocol())) {
				VelocityContext velocityContext = new VelocityContext();
				// replaceAll takes a regex, hence the escaped dot. Example: action
				// "user.get-info_v" gives requestName "usergetinfov" and class name
				// "UsergetinfovEvent".
				String requestName = dto.getAction().replaceAll("\\.","").replaceAll("-","").replaceAll("_","");
				String msgEventClassName = StringUtils.capitalize(requestName) + "Event";
				velocityContext.put("ClassName", msgEventClassName);
				velocityContext.put("requestName", dto.getAction());
				velocityContext.put("projectCode", projectCode);
				// Priority 1 applies only to the plain event written when an API has no deal
				// types. Inside the loop, priority is the deal type's position, starting at 0.
				velocityContext.put("priority", 1);
				//处理 接口处理方式为空的情况
				if(CollectionUtils.isEmpty(dto.getMsgDealTypes())){
					write(velocityContext, "vm/java/janusMsgEvent.java.vm",
							"bridgehead-" + projectCode + "/src/main/java/com/calnelor/janus/bridgehead/" +
									projectCode + "/event/" + msgEventClassName + ".java");
					continue;
				}

				int i = 0;
				//按处理方式生成各Event
				for(String dealType: dto.getMsgDealTypes()){
					String classNameTml = msgEventClassName;
					// The first deal type keeps the unsuffixed name set above. Later ones add a
					// suffix, e.g. the second becomes "UsergetinfovEventB". The context is reused,
					// so keys set in earlier iterations (httpUrlKey, domainClass) stay visible to
					// later templates.
					if(i!=0) {
						//i!=0 时，文件名加后缀
						classNameTml = msgEventClassName + SUFFIX[i];
						velocityContext.put("ClassName", classNameTml);
					}
					velocityContext.put("priority", i);
					// Deal type "1" renders the API-invoking event, "2" the database event and "3"
					// the RMQ event. Any other string falls back to the plain event template.
					if("1".equals(dealType)) {
						// The URL key follows the class name, e.g. "UsergetinfovEventB.url" for
						// the second deal type.
						velocityContext.put("httpUrlKey", classNameTml + ".url");
						write(velocityContext,"vm/java/janusMsgInvokeApiEvent.java.vm",
								"bridgehead-" + projectCode + "/src/main/java/com/calnelor/janus/bridgehead/" +
										projectCode + "/event/" + classNameTml + ".java");
					}
					else if("2".equals(dealType)){
						// requestName is used uncapitalized here, giving e.g.
						// "IusergetinfovService" for action "user.get-info_v".
						String serviceClassName =   "I" + requestName + "Service";
						String domainClass = dto.getDbDomain();
						velocityContext.put("domainClass", domainClass);
						velocityContext.put("serviceClassName", serviceClassName);
						write(velocityContext,"vm/java/janusMsg2DBEvent.java.vm",
								"bridgehead-" + projectCode + "/src/main/java/com/calnelor/janus/bridgehead/" +
										projectCode + "/event/" + classNameTml + ".java");
						velocityContext.put("requestName", dto.getAction());

					}
					else if("3".equals(dealType)){
						write(velocityContext,"vm/java/janusMsg2RmqEvent.java.vm",
								"bridgehead-" + projectCode + "/src/main/java/com/calnelor/janus/bridgehead/" +
										projectCode + "/event/" + classNameTml + ".java");
						// The producer is rendered with the context of the first type "3" deal
						// type met, so it sees that event's ClassName and priority.
						if (!rmqProducerWritten) {
							write(velocityContext,"vm/java/RmqProducer.java.vm",
									"bridgehead-" + projectCode + "/src/main/java/com/calnelor/janus/bridgehead/" +
											projectCode +"/rmq/RmqProducer.java");
							rmqProducerWritten = true;
						}
					}
					else {
						write(velocityContext,"vm/java/janusMsgEvent.java.vm",
								"bridgehead-" + projectCode + "/src/main/java/com/calnelor/janus/bridgehead/" +
										projectCode + "/event/" + classNameTml + ".java");
					}
					i++;
				}
			}
		}
	}

	/**
	 * 生成数据源 application-dev
	 * @param mddlwareInsDtos
	 * @throws IOException
	 */
	public void genMddlware(List<MddlwareInsDto> mddlwareInsDtos) throws IOException {
		// These locals shadow the fields of the same name. They start false on every call and are
		// copied to the fields below, overriding whatever the builder set.
		boolean hasDb = false;
		boolean hasRMQ = false;
		//中间件代码生成
		if (CollectionUtils.isNotEmpty(mddlwareInsDtos)) {

			for (MddlwareInsDto mddlware : mddlwareInsDtos) {
				//生成数据库
				if ("2".equals(mddlware.getMddlwareType())) {
					VelocityContext velocityContext = new VelocityContext();
					velocityContext.put("mddlware", mddlware);
					velocityContext.put("gatewayUrl",gatewayUrl);
					velocityContext.put("authentication",authentication);
					velocityContext.put("uiaSign",uiaSign);
					velocityContext.put("fetchJanusConfigAction",fetchJanusConfigAction);
					velocityContext.put("uploadSynConfigAction",uploadSynConfigAction);
					// Only the first database middleware produces application-dev.yml. Later ones
					// still set hasDb but write nothing, so the file holds the first one's
					// settings.
					if (!hasDb) {
						write(velocityContext, "vm/resources/application-dev.yml.vm",
								"bridgehead-" + projectCode + "/src/main/resources/application-dev.yml");
					}
					hasDb = true;
					continue;
				}
				//生成 消息队列
				if ("3".equals(mddlware.getMddlwareType())) {
					//配置文件模板 application-amq.yml.vm
					VelocityContext velocityContext = new VelocityContext();
					velocityContext.put("mddlware", mddlware);
					hasRMQ = true;
					// Unlike the database case, this write runs for every type "3" middleware,
					// each time under the same entry name.
					write(velocityContext, "vm/resources/application-amq.yml.vm",
							"bridgehead-" + projectCode + "/src/main/resources/application-amq.yml");
				}
			}
		}

		//生成 pom 文件
		VelocityContext velocityContext = new VelocityContext();
		// The pom and Application templates are always written, even with an empty or null
		// middleware list. In that case both flags are false.
		velocityContext.put("hasDb",hasDb);
		velocityContext.put("hasRMQ",hasRMQ);
		this.hasDb = hasDb;
		this.hasRMQ = hasRMQ;
		velocityContext.put("bridgeHeadVersion",version);
		velocityContext.put("projectCode",projectCode);
		write(velocityContext,"vm/resources/pom.xml.vm",
				"bridgehead-" + projectCode + "/pom.xml");
		write(velocityContext,"vm/java/application.java.vm",
				"bridgehead-" + projectCode + "/src/main/java/com/calnelor/janus/bridgehead/" +
						projectCode + "/Application.java");
	}

	/**
	 * 生成model代码
	 *
	 * @param name
	 * @param models
	 * @return
	 * @throws IOException
	 */
	private boolean genModel(String name, List<ApiModel> models) throws IOException {

		// The context is not null-checked before use, and the method returns true whenever no
		// exception is thrown.
		VelocityContext context = VelocityUtils.prepareContextModel(name, models);
		context.put("projectCode", projectCode);
		write(context, "vm/java/janusmodel.java.vm",
				"bridgehead-" + projectCode + "/src/main/java/com/calnelor/janus/bridgehead/" + projectCode + "/model/" + name + ".java");
		return true;
	}

	/**
	 * 生成API代码
	 *
	 * @param apisInfos
	 * @throws IOException
	 */
	private void genService(List<ApisInfo> apisInfos) throws IOException {

		// 获取模板列表
		VelocityContext context = VelocityUtils.prepareContextService("Janus", apisInfos);

		// A null context from prepareContextService means no controller, service or urls file is
		// written.
		if (null == context) {
			return;
		}

		context.put("janusUrl", gatewayUrl);
		context.put("clientId", clientId);
		context.put("authentication", authentication);
		context.put("projectCode", projectCode);

		// java后台代码
		write(context, "vm/java/januscontroller.java.vm",
				"bridgehead-" + projectCode + "/src/main/java/com/calnelor/janus/bridgehead/" + projectCode + "/controller/JanusController.java");
		write(context, "vm/java/janusservice.java.vm",
				"bridgehead-" + projectCode + "/src/main/java/com/calnelor/janus/bridgehead/" + projectCode + "/service/IJanusService.java");
		write(context, "vm/java/janusserviceimpl.java.vm",
				"bridgehead-" + projectCode + "/src/main/java/com/calnelor/janus/bridgehead/" + projectCode + "/service/impl/JanusServiceImpl.java");

		// urls
		context.put("annnoChar", "#");
		write(context, "vm/resources/urls.properties.vm",
				"bridgehead-" + projectCode + "/src/main/resources/urls.properties");
	}

	/**
	 * 生成前台页面基础工程
	 *
	 * @throws IOException
	 */
	@Deprecated
	private void genFrontSupport() throws IOException {

		// The front-support templates receive only projectCode.
		VelocityContext context = new VelocityContext();
		context.put("projectCode", projectCode);

		write(context, "vm/java/frontsupport/aspect/ControllerAspect.java.vm",
				"bridgehead-" + projectCode + "/src/main/java/com/calnelor/janus/bridgehead/" + projectCode + "/aspect/ControllerAspect.java");

		write(context, "vm/java/frontsupport/controller/sys/IndexController.java.vm",
				"bridgehead-" + projectCode + "/src/main/java/com/calnelor/janus/bridgehead/" + projectCode + "/controller/sys/IndexController.java");
		write(context, "vm/java/frontsupport/controller/sys/MenuController.java.vm",
				"bridgehead-" + projectCode + "/src/main/java/com/calnelor/janus/bridgehead/" + projectCode + "/controller/sys/MenuController.java");
		write(context, "vm/java/frontsupport/controller/sys/RoleController.java.vm",
				"bridgehead-" + projectCode + "/src/main/java/com/calnelor/janus/bridgehead/" + projectCode + "/controller/sys/RoleController.java");
		write(context, "vm/java/frontsupport/controller/sys/UserController.java.vm",
				"bridgehead-" + projectCode + "/src/main/java/com/calnelor/janus/bridgehead/" + projectCode + "/controller/sys/UserController.java");

		write(context, "vm/java/frontsupport/vo/MonsterPageData.java.vm",
				"bridgehead-" + projectCode + "/src/main/java/com/calnelor/janus/bridgehead/" + projectCode + "/vo/MonsterPageData.java");
		write(context, "vm/java/frontsupport/vo/MonsterResult.java.vm",
				"bridgehead-" + projectCode + "/src/main/java/com/calnelor/janus/bridgehead/" + projectCode + "/vo/MonsterResult.java");

	}

	public static Builder builder() {
		return new Builder();
	}

	/**
	 * 构建器，不含 zipUtils 与 genTableService
	 */
	public static class Builder {
		private String clientId;
		private String tcpUrl;
		private Integer tcpPort;
		private String gatewayUrl;
		private String fetchJanusConfigAction;
		private String authentication;
		private String uiaSign;
		private String uploadSynConfigAction;
		public String projectCode;
		private boolean hasDb;
		private boolean hasRMQ;
		private String version;

		public Builder clientId(String clientId) {
			this.clientId = clientId;
			return this;
		}

		public Builder tcpUrl(String tcpUrl) {
			this.tcpUrl = tcpUrl;
			return this;
		}

		public Builder tcpPort(Integer tcpPort) {
			this.tcpPort = tcpPort;
			return this;
		}

		public Builder gatewayUrl(String gatewayUrl) {
			this.gatewayUrl = gatewayUrl;
			return this;
		}

		public Builder fetchJanusConfigAction(String fetchJanusConfigAction) {
			this.fetchJanusConfigAction = fetchJanusConfigAction;
			return this;
		}

		public Builder authentication(String authentication) {
			this.authentication = authentication;
			return this;
		}

		public Builder uiaSign(String uiaSign) {
			this.uiaSign = uiaSign;
			return this;
		}

		public Builder uploadSynConfigAction(String uploadSynConfigAction) {
			this.uploadSynConfigAction = uploadSynConfigAction;
			return this;
		}

		public Builder projectCode(String projectCode) {
			this.projectCode = projectCode;
			return this;
		}

		public Builder hasDb(boolean hasDb) {
			this.hasDb = hasDb;
			return this;
		}

		public Builder hasRMQ(boolean hasRMQ) {
			this.hasRMQ = hasRMQ;
			return this;
		}

		public Builder version(String version) {
			this.version = version;
			return this;
		}

		/**
		 * Copies every configured value onto a new instance. zipUtils and genTableService stay
		 * null: call initFileZip before generatorCode, and set genTableService when tables are to
		 * be generated.
		 */
		public VelocityBusiness builder() {
			VelocityBusiness velocity = new VelocityBusiness();
			velocity.setClientId(clientId);
			velocity.setTcpUrl(tcpUrl);
			velocity.setTcpPort(tcpPort);
			velocity.setGatewayUrl(gatewayUrl);
			velocity.setFetchJanusConfigAction(fetchJanusConfigAction);
			velocity.setUploadSynConfigAction(uploadSynConfigAction);
			velocity.setAuthentication(authentication);
			velocity.setUiaSign(uiaSign);
			velocity.setProjectCode(projectCode);
			velocity.setHasDb(hasDb);
			velocity.setHasRMQ(hasRMQ);
			velocity.setVersion(version);
			return velocity;
		}
	}
}
