/*
 * Wraps one shared Curator client so callers can create, read, update and watch ZooKeeper nodes as
 * UTF-8 strings. The constructor builds and starts the client, and getInstance lets it run only
 * once per process, so every method works on the same connection. Checked Curator exceptions are
 * rethrown as RuntimeException with the cause attached. Change watching goes through a NodeCache
 * that calls a ZookeeperNodeUpdateListener with the node's new text.
 */
package com.calnelor.janus.commons.zookeeper;

import java.text.MessageFormat;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.framework.recipes.cache.ChildData;
import org.apache.curator.framework.recipes.cache.NodeCache;
import org.apache.curator.framework.recipes.cache.NodeCacheListener;
import org.apache.curator.retry.ExponentialBackoffRetry;
import org.apache.zookeeper.data.Stat;

public class ZookeeperClient {
	
	/**
	 * Volatile, so the double-checked locking in getInstance never hands out a half-built
	 * instance.
	 */
	private static volatile ZookeeperClient INSTANCE;
	
	private static volatile CuratorFramework curator;

	private ZookeeperClient(String zkServer) {
		// Sessions expire after 10 s; retries sleep from a 1000 ms base, growing exponentially,
		// for at most 5 attempts.
		curator = CuratorFrameworkFactory.builder().connectString(zkServer).sessionTimeoutMs(10000).retryPolicy(new ExponentialBackoffRetry(1000, 5)).build(); 
		curator.start();
	}
	
	/**
	 * Only the first call's zkServer is used; later calls return that instance whatever address
	 * they pass.
	 */
	public static ZookeeperClient getInstance(String zkServer) {
		if (INSTANCE == null) {
			synchronized (ZookeeperClient.class) {
				if (INSTANCE == null) {
					INSTANCE = new ZookeeperClient(zkServer);
				}
			}
		}
		return INSTANCE;
	}
	
	public void createNodeDeeplyIfNotExists(String nodePath) {
		Stat exists = exists(nodePath);
		// A null Stat means the node is absent, so it is created with an empty value.
		if (exists == null) {
			this.createPersistentNode(nodePath, "");
		}
	}
	
	private String createPersistentNode(String nodePath, String nodeValue) {
		try {
			// Missing parent nodes are created first, so a path such as /a/b/c works when only /a
			// exists.
			return curator.create().creatingParentsIfNeeded().forPath(nodePath, nodeValue.getBytes());
		} catch (Exception e) {
			throw new RuntimeException("创建节点时发生异常 ", e);
		} 
	}
	
	public Stat exists(String nodePath)  {
		try {
			return curator.checkExists().forPath(nodePath);
		}catch (Exception e) {
			throw new RuntimeException("检查路径是否存在时发生异常", e);
		}
	}
	
	public NodeCache registerNodeCacheListener(ZookeeperNodeUpdateListener listener, String nodePath) {
		try {
		    final NodeCache nodeCache = new NodeCache(curator, nodePath);
		    // Runs on each change of the cached node and reads the cache's current data.
		    nodeCache.getListenable().addListener(() -> {
		    	ChildData childData = nodeCache.getCurrentData();
		        // Data is null when the node is missing or deleted, so the listener is not called.
		        if (null != childData) {
		        	byte[] data = childData.getData();
					listener.receive(data==null? "" : new String(data,"UTF-8"));
		        } 
		  });  
		  nodeCache.start(); 
		  return nodeCache;
		} catch (Exception e) {
			throw new RuntimeException(MessageFormat.format("注册节点监听器出现异常,nodePath:{0}", nodePath), e);
		} 
		
	}
	
	public void updateNodeValue(String nodePath, String nodeValue) {
		try {
			// The node must already exist, or ZooKeeper's no-node error comes back wrapped.
			curator.setData().forPath(nodePath, nodeValue.getBytes("UTF-8"));
		} catch (Exception e) {
			throw new RuntimeException("更新数据失败", e);
		}
	}
	
	public String lookupDataStr(String nodePath) {
		try {
			byte[] bytes = curator.getData().forPath(nodePath);
			return new String(bytes,"UTF-8");
		} catch (Exception e) {
			throw new RuntimeException("获取节点数据失败", e);
		}
	}
}
