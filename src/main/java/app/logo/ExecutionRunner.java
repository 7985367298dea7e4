/*
 * Runs one logo programming job on its own thread. It opens the serial port when interactive,
 * starts the watching thread, loads the image and sends its inverted pixel bytes page by page,
 * then offers to program the header. A send failure or a user cancel disconnects and sets the
 * owner's stopped flag, which also ends the watcher loop, and the normal end does the same.
 */
package app.logo;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import main.Main;

import pamplona.comm.SerialComm;

import utils.FileUtils;

final class ExecutionRunner implements Runnable {
		private LogoProgrammer owner;
		
		
		ExecutionRunner(LogoProgrammer owner) {
			this.owner = owner;
		}
		
		@Override
		public void run() {
			if (owner.interactive) {
				owner.serialComm = new SerialComm(Main.portName, Main.speed);
			}
			// The watcher starts here, before any command exists, which is why it checks
			// sendCommand for null on every pass.
			owner.controlThread.start();
			BufferedImage img = null;
			if (owner.imagePath != null) {
				try {
					File file = new File(owner.imagePath);
					img = ImageIO.read(file);
					file.deleteOnExit();
				} catch (IOException e) {
					FileUtils.log("Erro ao ler o arquivo " + e);
					// Clearing the path makes the code below skip the transfer and go straight to
					// the header prompt.
					owner.imagePath = null;
				}
			}
			if (owner.imagePath != null) {
				owner.imageWidth = Integer.toString(img.getWidth());
				owner.imageHeight = Integer.toString(img.getHeight());
				DataBuffer buf = img.getRaster().getDataBuffer();
				byte[] out = ((DataBufferByte)buf).getData();
				byte[] ua = new byte[out.length];
				// Each pixel byte is bitwise inverted before sending, so 0x00 becomes 0xFF.
				for (int j = 0; j < ua.length; j++) {
					ua[j] = (byte)(~out[j]);
				}
				int len = ua.length;
				// The first page holds 1016 bytes less the width and height digits and their two
				// spaces: 1009 bytes for 80x101 or 320x64, 1008 for 320x100.
				int room = (1024 - 8) - owner.imageWidth.length() - owner.imageHeight.length() - 2;
				if (len <= room) {
					boolean tmp = owner.sendFirstBlock(ua, owner.imageWidth, owner.imageHeight, 1);
					if (!tmp) {
						if (owner.interactive) {
							owner.serialComm.disconnect();
						}
						owner.stopped = true;
						return;
					}
					tmp = owner.sendLogoEnd(1);
					if (!tmp) {
						if (owner.interactive) {
							owner.serialComm.disconnect();
						}
						owner.stopped = true;
						return;
					}
				} else if (len <= 2024 && len > room) {
					byte[] tmp1 = new byte[room];
					System.arraycopy(ua, 0, tmp1, 0, tmp1.length);
					boolean tmp = owner.sendFirstBlock(tmp1, owner.imageWidth, owner.imageHeight, 2);
					if (!tmp) {
						if (owner.interactive) {
							owner.serialComm.disconnect();
						}
						owner.stopped = true;
						return;
					}
					byte[] tmp2 = new byte[ua.length - tmp1.length];
					System.arraycopy(ua, ua.length - tmp2.length, tmp2, 0, tmp2.length);
					tmp = owner.sendLastBlock(tmp2, 2);
					if (!tmp) {
						if (owner.interactive) {
							owner.serialComm.disconnect();
						}
						owner.stopped = true;
						return;
					}
					tmp = owner.sendLogoEnd(2);
					if (!tmp) {
						if (owner.interactive) {
							owner.serialComm.disconnect();
						}
						owner.stopped = true;
						return;
					}
				} else {
					byte[] first = new byte[room];
					System.arraycopy(ua, 0, first, 0, first.length);
					// k counts the full 1016-byte middle pages. For example, len 3000 with room
					// 1009 leaves 1991, so k is 1, the last page gets 975 bytes and 3 pages are
					// announced.
					int k = (len - first.length)/1016;
					boolean tmp = owner.sendFirstBlock(first, owner.imageWidth, owner.imageHeight, k+2);
					if (!tmp) {
						if (owner.interactive) {
							owner.serialComm.disconnect();
						}
						owner.stopped = true;
						return;
					}
					byte[] middle = null;
					if (k != 0) {
						// Middle pages are cut from ua right after the first page's bytes, so
						// their 1016-byte slices follow in order.
						middle = new byte[k * (1024 - 8)];
						System.arraycopy(ua, first.length, middle, 0, middle.length);
						tmp = owner.sendBlocks(middle, k);
						if (!tmp) {
							if (owner.interactive) {
								owner.serialComm.disconnect();
							}
							owner.stopped = true;
							return;
						}
					}
					byte[] last = new byte[(len - first.length)%(1024 - 8)];
					// The last page is copied from the end of ua, so it joins directly after the
					// middle pages.
					System.arraycopy(ua, ua.length - last.length, last, 0, last.length);
					tmp = owner.sendLastBlock(last, k+2);
					if (!tmp) {
						if (owner.interactive) {
							owner.serialComm.disconnect();
						}
						owner.stopped = true;
						return;
					}
					tmp = owner.sendLogoEnd(k+2);
					if (!tmp) {
						if (owner.interactive) {
							owner.serialComm.disconnect();
						}
						owner.stopped = true;
						return;
					}
				}
			}
			// Also reached when no image was read, and only the interactive path asks to program
			// the header.
			if (owner.interactive) {
				if (JOptionPane.showConfirmDialog(null, "Para habilitar a impressão da Logomarca, deve-se programar o Cabeçalho.\nDeseja fazer isso agora?", "WinITFI2 RAT", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
					FileUtils.log("Cancelada programação do Cabeçalho");
				} else {
					owner.programUserInfo(owner.userText, owner.headerFlag);
				}
			}
			if (owner.interactive) {
				owner.serialComm.disconnect();
			}
			owner.stopped = true;
		}
	}
