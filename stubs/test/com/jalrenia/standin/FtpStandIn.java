/*
 * Test stand-in for the content host's FTP accounts (Apache FtpServer on 127.0.0.1 port 21). It serves
 * the sample issue src/main/sample/Sample as a single-product account (Code1 SINGLE: the issue at the
 * account root) and as a multi-product account (Code1 MULTI: one folder per product in PRODUCTS), both
 * with Code2 CODE2. Each issue folder carries a filelist.txt computed from its files:
 * "/path,size,crc32,1" per file. If the port is taken, a stand-in serving the same sample is assumed.
 */
package com.jalrenia.standin;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Stream;
import java.util.zip.CRC32;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;

public class FtpStandIn {
	public static final String SINGLE = "single";
	public static final String MULTI = "multi";
	public static final String CODE2 = "2468";
	public static final List<String> PRODUCTS = Arrays.asList("Sample", "Sample2");

	private static FtpServer server;
	private static int passing = -1;
	private static CountDownLatch gate = new CountDownLatch(0);
	/** True while a download waits at the hold (see holdDownloadsAfter). */
	public static volatile boolean held;

	public static synchronized void start() throws Exception {
		if (server != null) return;
		Path home = Files.createTempDirectory("jalrenia-ftp");
		Path sample = new File("src/main/sample/Sample").toPath();
		copyIssue(sample, home.resolve(SINGLE));
		for (String product : PRODUCTS) copyIssue(sample, home.resolve(MULTI).resolve(product));

		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(21);
		factory.addListener("default", listener.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		for (String code1 : new String[] {SINGLE, MULTI}) {
			BaseUser user = new BaseUser();
			user.setName(code1 + "@content-host.example");
			user.setPassword(CODE2);
			user.setHomeDirectory(home.resolve(code1).toString());
			user.setAuthorities(Collections.<Authority>singletonList(new ConcurrentLoginPermission(0, 0)));
			users.save(user);
		}
		factory.setUserManager(users);
		factory.getFtplets().put("hold", new DefaultFtplet() {
			@Override
			public FtpletResult onDownloadStart(FtpSession session, FtpRequest request) throws FtpException {
				CountDownLatch wait;
				synchronized (FtpStandIn.class) {
					if (passing < 0) return FtpletResult.DEFAULT;
					if (passing > 0) {
						passing--;
						return FtpletResult.DEFAULT;
					}
					wait = gate;
				}
				held = true;
				try {
					wait.await();
				} catch (InterruptedException e) {
					throw new FtpException(e);
				} finally {
					held = false;
				}
				return FtpletResult.DEFAULT;
			}
		});
		FtpServer created = factory.createServer();
		try {
			created.start();
		} catch (Exception e) {
			System.out.println("FtpStandIn: port 21 taken, using the stand-in already there (" + e.getMessage() + ")");
		}
		server = created;
	}

	/** After this many more RETRs, each RETR waits until this is called with -1 (a download kept in progress). */
	public static synchronized void holdDownloadsAfter(int count) {
		passing = count;
		gate.countDown();
		if (count >= 0) gate = new CountDownLatch(1);
	}

	private static void copyIssue(Path from, Path to) throws IOException {
		List<String> lines = new ArrayList<String>();
		try (Stream<Path> walk = Files.walk(from)) {
			for (Path file : (Iterable<Path>) walk.sorted()::iterator) {
				Path target = to.resolve(from.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(target);
					continue;
				}
				Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
				byte[] data = Files.readAllBytes(file);
				CRC32 crc = new CRC32();
				crc.update(data);
				lines.add("/" + from.relativize(file).toString().replace(File.separatorChar, '/') + ","
						+ data.length + "," + Long.toHexString(crc.getValue()) + ",1");
			}
		}
		try (PrintWriter out = new PrintWriter(to.resolve("filelist.txt").toFile(), "UTF-8")) {
			for (String line : lines) out.print(line + "\n");
		}
	}
}
