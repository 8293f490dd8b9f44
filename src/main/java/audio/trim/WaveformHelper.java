/*
 * writeFile copies the byte range of the chosen frames out of decodedBytes, feeds it to an AAC
 * encoder and writes the encoder's output into an MPEG-4 container, reporting progress once per
 * input buffer. It reads through a duplicate, so the shared buffer's position and limit stay as
 * they were. channels, sampleRate, numSamples and decodedBytes must be set before it is called.
 */
package audio.trim;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

/**
 * Audio decoded for trimming: 16-bit PCM (decodedBytes / decodedSamples) and one gain per frame of
 * 1024 samples for the waveform. AudioWaveformThread fills it; writeFile encodes a range of frames
 * to a new AAC (MPEG-4) recording, the format the app records in.
 */
public final class WaveformHelper {
    public static final int SAMPLES_PER_FRAME = 1024;
    private static final String ENCODER_MIME = "audio/mp4a-latm";

    public ProgressListener progressListener;
    public int fileSize;
    public int channels;
    public int sampleRate;
    public int numSamples;
    public int avgBitrate;
    public int numFrames;
    public ByteBuffer decodedBytes;
    public ShortBuffer decodedSamples;
    public int[] frameGains;
    public int[] frameLens;
    public int[] frameOffsets;

    public WaveformHelper() {
    }

    /**
     * Encodes numFrames frames from startFrame into path: a content Uri string (opened through the
     * resolver) or a file path.
     */
    public void writeFile(Context context, String path, int startFrame, int numFrames, ProgressListener listener)
            throws IOException {
        int bytesPerSample = channels * 2;
        // numSamples counts sample frames (one value per channel), so bytes are frames × channels
        // × 2. Example, stereo, numSamples 20000, startFrame 10, numFrames 5: start = min(10240,
        // 20000) × 4 = 40960 and end = min(15360, 20000) × 4 = 61440, so 5120 sample frames are
        // encoded; a start past the audio clamps both ends, so nothing is.
        int startByte = Math.min(startFrame * SAMPLES_PER_FRAME, numSamples) * bytesPerSample;
        int endByte = Math.min((startFrame + numFrames) * SAMPLES_PER_FRAME, numSamples) * bytesPerSample;
        ByteBuffer pcm = decodedBytes.duplicate();
        // The larger of the two keeps the limit at or after the position, since setting a position
        // beyond the limit throws IllegalArgumentException, for example when numFrames is
        // negative.
        pcm.limit(Math.max(startByte, endByte));
        pcm.position(startByte);
        // At least 1, so an empty range reports 0 instead of 0/0 = NaN.
        double total = Math.max(1, pcm.remaining());

        MediaFormat format = MediaFormat.createAudioFormat(ENCODER_MIME, sampleRate, channels);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 64000 * channels);
        MediaCodec encoder = MediaCodec.createEncoderByType(ENCODER_MIME);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();

        ParcelFileDescriptor pfd = null;
        MediaMuxer muxer;
        // A content URI is opened for writing through the resolver and muxed into its file
        // descriptor; that MediaMuxer constructor needs API 26.
        if (path.startsWith("content:")) {
            pfd = context.getContentResolver().openFileDescriptor(Uri.parse(path), "w");
            muxer = new MediaMuxer(pfd.getFileDescriptor(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } else {
            muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        }
        try {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int track = -1;
            boolean inputDone = false;
            // Each pass offers at most one input buffer and takes at most one output buffer,
            // waiting up to 10 ms for each.
            while (true) {
                if (!inputDone) {
                    int inIndex = encoder.dequeueInputBuffer(10000);
                    if (inIndex >= 0) {
                        ByteBuffer in = encoder.getInputBuffer(inIndex);
                        in.clear();
                        int n = Math.min(in.remaining(), pcm.remaining());
                        // Microseconds since the range's first byte, so output starts at 0: at
                        // 44100 Hz stereo, 176400 bytes queued give 44100 sample frames, or
                        // 1,000,000 µs.
                        long timeUs = (long) (pcm.position() - startByte) / bytesPerSample * 1000000L / sampleRate;
                        boolean cancelled = listener != null && !listener.onProgress((pcm.position() - startByte) / total);
                        // Running out of data and cancelling both queue an empty end-of-stream
                        // buffer, so the encoder drains and the file keeps what was already
                        // encoded.
                        if (n <= 0 || cancelled) {
                            encoder.queueInputBuffer(inIndex, 0, 0, timeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            // put copies every remaining byte, so a slice limited to n keeps the
                            // copy within the input buffer; the slice has its own position, hence
                            // the manual advance.
                            ByteBuffer chunk = pcm.slice();
                            chunk.limit(n);
                            in.put(chunk);
                            pcm.position(pcm.position() + n);
                            encoder.queueInputBuffer(inIndex, 0, n, timeUs, 0);
                        }
                    }
                }
                int outIndex = encoder.dequeueOutputBuffer(info, 10000);
                // The muxer needs its track added and started before the first write; the branch
                // below covers output that arrives before the format change.
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED && track < 0) {
                    track = muxer.addTrack(encoder.getOutputFormat());
                    muxer.start();
                } else if (outIndex >= 0) {
                    if (track < 0) {
                        track = muxer.addTrack(encoder.getOutputFormat());
                        muxer.start();
                    }
                    ByteBuffer out = encoder.getOutputBuffer(outIndex);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                        out.position(info.offset);
                        out.limit(info.offset + info.size);
                        muxer.writeSampleData(track, out, info);
                    }
                    encoder.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
            muxer.stop();
        } finally {
            encoder.stop();
            encoder.release();
            muxer.release();
            if (pfd != null) {
                pfd.close();
            }
        }
    }
}
