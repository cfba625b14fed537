/*
 * JUnit calls before ahead of the tests it wraps and after once they end, so the property names
 * the server only while it runs.
 */
package server;

import org.junit.rules.ExternalResource;

/**
 * For a test class: starts the backend stand-in on 127.0.0.1 and points the API client at it
 * through the community.api.server setting; stops it and clears the setting afterwards.
 */
public class ServerRule extends ExternalResource {
    public CommunityServer server;

    @Override
    protected void before() throws Exception {
        server = CommunityServer.start(0);
        System.setProperty("community.api.server", server.url());
    }

    @Override
    protected void after() {
        // JUnit skips after when before throws, so stop is reached only for a server that start
        // returned.
        server.stop();
        System.clearProperty("community.api.server");
    }
}
