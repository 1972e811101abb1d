package com.tordeno.dev.raz0r;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Requests as the engine makes them, against a server on loopback. */
@RunWith( RobolectricTestRunner.class )
public class RZHttpRequestTest
{
	private static final int	HTTP_GET		= 1;
	private static final int	HTTP_POST		= 2;
	private static final int	HTTP_NEW_GET	= 4;

	private HttpServer			Server;
	/** Each request the server received: method, Content-type, X-Game, User-Agent, body. */
	private final List<List<String>> Received	= new CopyOnWriteArrayList<List<String>>();

	@Before
	public void startServer() throws Exception
	{
		EngineStandIn.Calls.clear();
		Server = HttpServer.create( new InetSocketAddress( InetAddress.getLoopbackAddress(), 0 ), 0 );
		Server.createContext( "/", exchange -> {
			Headers headers = exchange.getRequestHeaders();
			Received.add( Arrays.asList( exchange.getRequestMethod(), headers.getFirst( "Content-type" ), headers.getFirst( "X-Game" ),
					headers.getFirst( "User-Agent" ), new String( exchange.getRequestBody().readAllBytes(), ISO_8859_1 ) ) );
			String path = exchange.getRequestURI().getPath();
			boolean missing = path.equals( "/missing" ), gone = path.equals( "/gone" );
			byte[] reply = ( gone ? "" : missing ? "no such board" : "board 7" ).getBytes( ISO_8859_1 );
			// "/gone" answers 404 with no body.
			exchange.sendResponseHeaders( missing || gone ? 404 : 200, gone ? -1 : reply.length );
			exchange.getResponseBody().write( reply );
			exchange.close();
		} );
		Server.start();
	}

	@After
	public void stopServer()
	{
		Server.stop( 0 );
	}

	private String Url( String path )
	{
		return "http://127.0.0.1:" + Server.getAddress().getPort() + path;
	}

	/** Executes the request as engine object 42 and gives the engine's HttpRequestResult call. */
	private static Object[] Execute( Object request ) throws InterruptedException
	{
		assertTrue( RZHttpRequest.execute( null, request, 42, false ) );
		Object[] call = EngineStandIn.AwaitCalls( 1 ).get( 0 );
		assertEquals( "HttpRequestResult", call[0] );
		assertEquals( 42L, call[1] );
		return call;
	}

	@Test
	public void getHandsStatusAndBodyToEngine() throws Exception
	{
		Object[] call = Execute( RZHttpRequest.allocate( HTTP_GET, Url( "/boards" ) ) );
		assertEquals( 200, call[2] );
		assertArrayEquals( "board 7".getBytes( ISO_8859_1 ), (byte[]) call[3] );
		assertEquals( 7, call[4] );
		assertEquals( "GET", Received.get( 0 ).get( 0 ) );
	}

	@Test
	public void postSendsStringBodyWithHeadersThenByteBody() throws Exception
	{
		Object request = RZHttpRequest.allocate( HTTP_POST, Url( "/moves" ) );
		RZHttpRequest.setBody( request, "from=12&to=16" );
		RZHttpRequest.addHeader( request, "X-Game", "g1" );
		RZHttpRequest.setUserAgent( request, "raz0r/1" );
		assertEquals( 200, Execute( request )[2] );
		assertEquals( Arrays.asList( "POST", "application/x-www-form-urlencoded", "g1", "raz0r/1", "from=12&to=16" ), Received.get( 0 ) );

		EngineStandIn.Calls.clear();
		request = RZHttpRequest.allocate( HTTP_POST, Url( "/moves" ) );
		RZHttpRequest.setBodyBytes( request, new byte[] { 0, (byte) 0xff, 'A' } );
		assertEquals( 200, Execute( request )[2] );
		assertEquals( "\u0000\u00ffA", Received.get( 1 ).get( 4 ) );
	}

	@Test
	public void errorBodyAndUnreachableServerReachEngine() throws Exception
	{
		Object[] call = Execute( RZHttpRequest.allocate( HTTP_GET, Url( "/missing" ) ) );
		assertEquals( 404, call[2] );
		assertArrayEquals( "no such board".getBytes( ISO_8859_1 ), (byte[]) call[3] );
		EngineStandIn.Calls.clear();
		call = Execute( RZHttpRequest.allocate( HTTP_GET, Url( "/gone" ) ) );
		assertEquals( Arrays.asList( "HttpRequestResult", 42L, 404, 0 ), Arrays.asList( call[0], call[1], call[2], call[4] ) );

		int closedPort;
		try ( ServerSocket socket = new ServerSocket( 0, 1, InetAddress.getLoopbackAddress() ) )
		{
			closedPort = socket.getLocalPort();
		}
		EngineStandIn.Calls.clear();
		call = Execute( RZHttpRequest.allocate( HTTP_GET, "http://127.0.0.1:" + closedPort + "/" ) );
		assertEquals( Arrays.asList( "HttpRequestResult", 42L, 0, null, 0 ), Arrays.asList( call ) );
	}

	@Test
	public void allocateRefusesNewGetAndMalformedUrl()
	{
		assertNull( RZHttpRequest.allocate( HTTP_NEW_GET, Url( "/boards" ) ) );
		assertNull( RZHttpRequest.allocate( HTTP_GET, "no url" ) );
	}
}
