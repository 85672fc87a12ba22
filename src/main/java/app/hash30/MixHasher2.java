/*
 * Deterministic mixers turn ints, byte arrays, double arrays, strings, string arrays and string
 * maps into hashes, running 64-bit totals, bucket counts, split pieces, scrambled copies or
 * rekeyed maps. Each method copies the public state field, often combined with an argument, into
 * local registers. It then folds one element or character at a time into those registers and emits
 * either a per-element value or a final combination. No method here assigns state or seed, so each
 * result follows from the arguments and the current state, and writing state between calls changes
 * later results. Null array and string inputs count as empty, and mixWithHelper first passes its
 * argument through Hasher3.mixValue.
 */
package app.hash30;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing routines keyed by {@link #state}.
 * Array inputs are capped at 32 elements and string inputs at 64 characters.
 */
public final class MixHasher2 {
    /**
     * Set once per instance by the constructor and final afterwards; inside hashStringWithSeed a
     * parameter of the same name shadows it.
     */
    public final long seed;
    /**
     * Public and mutable; every method below reads it when called, so changing it changes all
     * later outputs. A new instance starts at 818178.
     */
    public int state = 818178;

    /**
     * Only seed is assigned here; state keeps its field initializer.
     */
    public MixHasher2() {
        this.seed = 48067363L;
    }

    /**
     * Produces one long per input int, up to 32, as a running XOR: out[i] is the XOR of the 64-bit
     * words made for elements 0..i. Registers and acc only move forward, so the first k outputs
     * depend only on the first k inputs and state, and hashing a prefix gives a prefix of the
     * result. A null or empty array yields an empty array.
     */
    public long[] hashIntsToLongs(int[] values) {
        int s = this.state;
        // Integer.bitCount(s) is 0 to 32, so for a given state s2 starts from one of at most 33
        // values.
        int s2 = Integer.bitCount(s) ^ 0x2dd74e6;
        int s3 = 48067814;
        // The null test comes before values.length, so null gives length 0 and the loop body does
        // not run.
        int length = Math.min(values == null ? 0 : values.length, 32);
        long[] out = new long[length];
        long acc = 0;
        for (int i = 0; i < length; i++) {
            int v = values[i];
            // & binds tighter than ^, so (s | s) ^ s & 157 is s ^ (s & 157), which is s with the
            // bits of 157 cleared.
            s3 += (s3 >> (this.state & 31)) - ((s | s) ^ s & 157);
            int mix = s ^ ((s2 | s3) ^ s2 & 536) + (Integer.lowestOneBit(s3) ^ s2);
            // Three rounds (k = 3, 2, 1). Each round either folds mix into itself with state or
            // perturbs s2, chosen by a signed comparison against s3, so s2 can change several
            // times per element.
            for (int k = 3; k > 0; k--) {
                if ((Integer.highestOneBit(k) ^ mix) >= s3) {
                    mix += mix + mix + (this.state + mix);
                } else {
                    s2 ^= (s3 >>> (mix & 31)) - (mix + mix) * 425;
                }
            }
            // The input value enters only here. It is XORed into s, so it reaches this element's
            // word below and, through s, the mixing of every later element.
            s = mix ^ Integer.rotateLeft(s3, s3 & 31) ^ v;
            // Runs exactly once, with k = 0.
            for (int k = 0; k >= 0; k--) {
                if (s + s3 == s2) {
                    s3 ^= Integer.rotateLeft(s, s & 31);
                } else {
                    s2 += (this.state + s) * 673 ^ (s ^ k);
                }
            }
            // << and ^ bind looser than the cast and &, so this is ((long) high << 32) ^ (s3 &
            // 0xffffffffL). The mask stops s3 from sign-extending: with s3 = -1 the low term is
            // 0x00000000ffffffffL, while an unmasked widening would be all ones and flip every
            // high bit.
            acc ^= (long) (Integer.rotateLeft(s3, 30) + s2 ^ s) << 32 ^ s3 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Spreads up to 64 characters over six counters. Characters are visited from index chars - 1
     * down to 0, so only the first 64 count and the last of them is mixed first. Each character
     * adds 1 to 4 to one bucket, so the bucket total lies between chars and 4 * chars; a null or
     * empty string returns six zeros.
     */
    public int[] bucketStringSix(String s) {
        int st = this.state;
        int s2 = Integer.bitCount(st) ^ 0x2dd74ce;
        int s3 = 48067790;
        if (s == null) s = "";
        int chars = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < chars; i++) {
            char c = s.charAt(chars - 1 - i);
            int t = st - (st + c) * 69;
            s2 += s2 + t;
            int u = s3 + (t + s3);
            int mix;
            // (u ^ s2) == s2 holds exactly when u is zero, so the first branch runs only for u ==
            // 0.
            if ((u ^ s2) == s2) {
                mix = t - (s2 * state ^ t * u);
                s2 ^= mix - state;
            } else {
                mix = t + (t + s2 - (state + t));
            }
            s3 = u ^ (mix + c) * 139;
            st = mix ^ Integer.rotateLeft(s2, c & 31);
            Integer.reverse(s2);
            Integer.reverse(c);
            for (int k = 0; k < 2; k++) {
                s2 -= (st | s2) ^ st & 0x3af;
            }
            // Masking with Integer.MAX_VALUE clears the sign bit before % 6, keeping the index in
            // 0..5; a negative left operand would give a negative remainder. The increment (s2 &
            // 3) + 1 is 1 to 4.
            buckets[((Integer.rotateLeft(s3, 14) + s2 ^ st) & Integer.MAX_VALUE) % 6] += (s2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns a position-by-position transform of at most the first 32 bytes; longer input is
     * truncated and null yields an empty array. tweak XOR state seeds st, so the same tweak and
     * state reproduce the same output. Each output byte also depends on earlier input bytes
     * through the carried st.
     */
    public byte[] scrambleBytes(byte[] bytes, int tweak) {
        int st = tweak ^ state;
        int s2 = Integer.reverse(st) ^ 0x2dd759d;
        int s3 = 48067997;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            int[] taps = new int[4];
            // The byte is sign-extended when added, so 0xFF contributes -1, not 255.
            st += st - s2 + b;
            int ob = s3 + ((st | s3) ^ st & 0x346) - st;
            taps[0] = s2 - s2;
            taps[1] = Integer.rotateRight(s2, state & 31);
            taps[2] = ob + state;
            taps[3] = state ^ st;
            for (int j = 0; j < 4; j++) {
                ob = (taps[j] + st) * 243;
            }
            int bits = ob & 31;
            int t = ob ^ Integer.rotateLeft(st, bits) + (st >>> bits);
            int u = t + (t ^ state);
            if (st + state > 12) {
                // s2 ^ (st ^ s2) is st, since the two s2 terms cancel, so this branch leaves s2
                // equal to st.
                s2 ^= st ^ s2;
                s3 = u + ((st ^ st) + (s2 << (u & 31)));
            } else {
                s3 = u - (state * st ^ st - st);
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(s3, 6) - s2 ^ st);
        }
        return out;
    }

    /**
     * Same shape as bucketStringSix but with ten counters. Characters are read from the end of the
     * first 64 back to the start, and each adds 1 to 4 to the bucket given by (value &
     * Integer.MAX_VALUE) % 10, an index in 0..9.
     */
    public int[] histogramStringTen(String s) {
        int st = state;
        int s2 = Integer.reverse(st) ^ 0x2dd7677;
        int s3 = 48068215;
        if (s == null) s = "";
        int chars = Math.min(s.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < chars; i++) {
            char c = s.charAt(chars - 1 - i);
            st = st - ((s3 + state) * 949 + (s3 + state) * 815) ^ (Integer.highestOneBit(state) ^ s2 ^ s3 + state);
            // The low two bits of s2 ^ c choose one of four updates. For example, if the low two
            // bits of s2 are 0 and c is 'A' (65, binary 1000001), (s2 ^ c) & 3 is 1 and the second
            // case runs.
            switch ((s2 ^ c) & 3) {
                case 0:
                    s3 ^= s2 ^ s2;
                    break;
                case 1:
                    s2 -= s3 ^ s2;
                    break;
                case 2:
                    s3 += s3 * st;
                    break;
                default:
                    s2 ^= st - st ^ s2 * s2;
            }
            int t = s3 + (s2 - c + (s3 - s3));
            int u = t + (((t | t) ^ t & 0x1b6) + (Integer.lowestOneBit(t) ^ s2));
            s3 = u + Integer.rotateLeft(u, s2 & 31);
            buckets[((Integer.rotateLeft(s3, 21) + s2 ^ st) & Integer.MAX_VALUE) % 10] += (s2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters, in order, into pieces that concatenate to exactly that prefix.
     * A piece ends after the current character when the low three bits of a mixed value are zero.
     * The cut comes after the append, so no piece is empty; null or empty input gives a
     * zero-length array.
     */
    public String[] splitChunks(String s) {
        int st = state;
        int s2 = Integer.reverseBytes(st) ^ 0x2dd75c3;
        int s3 = 48068035;
        if (s == null) s = "";
        int chars = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chars; i++) {
            char c = s.charAt(i);
            int t = s3 + (st >> (state & 31));
            st ^= state + t ^ t + st;
            // Four rounds of s2 updates, each rotating t by the current s2 and subtracting s2
            // shifted by st.
            for (int k = 4; k > 0; k--) {
                s2 += Integer.rotateLeft(t, s2 & 31) - (s2 >> (st & 31));
                st ^= s2 - s2;
            }
            // The right shift by st & 31 applies to the whole difference and is arithmetic, so a
            // negative difference stays negative.
            s2 -= (t ^ ((st | t) ^ st & 0x27e) - (s2 ^ t)) >> (st & 31);
            s3 = st + s2;
            sb.append(c);
            if (((Integer.rotateLeft(s3, 21) - s2 ^ st) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the characters after the last cut; skipped when the final character itself
        // triggered a cut.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Scans at most 32 values and returns the last index whose mixed test value equals target, or
     * -1 if none match or values is null or empty. The test value comes from state, target and
     * every element so far, not from values[i] alone, so the result for index i can change when
     * earlier elements change.
     */
    public int indexOfMatch(int[] values, int target) {
        int st = state ^ target;
        int s2 = Integer.bitCount(st) ^ 0x2dd7623;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = s2 - ((s2 | v) ^ s2 & 0x16);
            int mix2 = (t << (t & 31)) + (t - state);
            // The left side depends only on state, so within one call it is a fixed threshold:
            // elements above it take the first branch and the rest take the second.
            if (Integer.rotateRight(48068131, state & 31) < v) {
                st ^= st * mix2;
                s2 = st ^ mix2;
            } else {
                s2 = mix2 + ((v + 48068131) * 357 - (0x2dd7623 | st));
            }
            st += st + 48068131;
            if ((Integer.rotateLeft(48068131, 29) ^ st ^ s2) == target) {
                // A later match overwrites an earlier one, so the highest matching index wins.
                best = i;
            }
        }
        return best;
    }

    /**
     * Multiplies each of at most 32 doubles by (m + 1) / (|s2| + 1), where m is a 7-bit mixed
     * value in 0..127. The factor is positive and at most 128, so signs are kept, zero stays zero,
     * and NaN or infinite inputs stay NaN or infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int st = state;
        int s2 = Integer.bitCount(st) ^ 0x2dd7568;
        int s3 = 48067944;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 5 bits of the double's raw IEEE bits steer the shift. For 1.0 the bits
            // are 0x3FF0000000000000L, whose low 5 bits are 0, so v equals st.
            int bits = (int) Double.doubleToLongBits(values[i]) & 31;
            int v = st >>> bits;
            st = (v ^ Integer.rotateRight(v, s2 & 31) - Integer.rotateLeft(v, v & 31)) - (s3 - s3);
            for (int k = 3; k > 0; k--) {
                if ((Integer.bitCount(state) ^ st) > 9) s3 -= Integer.rotateLeft(s2, bits) + (s2 ^ s2);
                else st ^= Integer.rotateLeft(s3, s3 & 31);
            }
            // s2 is widened to double before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0
            // instead of staying negative, and the divisor is at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(s3, 21) ^ st ^ s2) & 127) + 1.0) / (Math.abs((double) s2) + 1.0);
        }
        return out;
    }

    /**
     * Returns one int mixed from x and state; the same x and state give the same result.
     */
    public int mixInt(int x) {
        int st = state ^ x;
        int s2 = Integer.bitCount(st) ^ 0x2dd7631;
        int s3 = st + (Integer.reverseBytes(state) ^ st);
        int P = 48068145;
        for (int i = 3; i >= 0; i--) {
            // P ^ P is zero, so each round sets P to -(s2 + x) using the s2 at the start of that
            // round. After the loop P reflects only the last round's s2.
            P = (P ^ P) - (s2 + x);
            s2 ^= (s3 << (s3 & 31)) + ((s2 | i) ^ s2 & 0x192);
        }
        int r;
        if (P - state != x) {
            s2 += Integer.rotateLeft(s3, state & 31);
            r = P ^ ((P | s2) ^ P & 0x169);
        } else {
            r = P ^ s3 - state + (state + s2) * 961;
        }
        int t = s2 + (x ^ s3);
        int u = s3 + ((t ^ s3) + t * r);
        return Integer.rotateLeft(r, 11) ^ u ^ t;
    }

    /**
     * Splits the first 64 characters read backwards, so the pieces, concatenated in order, spell
     * that prefix reversed. A cut follows a character when bits 1 and 2 of the mixed value (mask
     * 6) are both zero, and leftover characters form a last piece.
     */
    public String[] splitTokens(String s) {
        int st = state;
        int s2 = Integer.reverse(st) ^ 0x2dd7462;
        int s3 = 48067682;
        if (s == null) s = "";
        int chars = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chars; i++) {
            char c = s.charAt(chars - 1 - i);
            int t = s2 ^ (s2 + s2) * 277 + (Integer.lowestOneBit(st) ^ s2);
            // Runs once; sh is read from st before t is rewritten.
            for (int k = 1; k > 0; k--) {
                int sh = st & 31;
                int u = t + (t << sh);
                t = u ^ s3 - st - Integer.rotateRight(u, sh);
            }
            int v = t + (s3 - t ^ st >> (st & 31));
            int w = s3 ^ (state ^ v);
            // Integer.lowestOneBit(c) keeps only the lowest set bit of the character code, for
            // example 8 for 'h' (104, binary 1101000), and 0 for character code 0.
            s2 = v - (Integer.lowestOneBit(c) ^ w);
            s3 = w - (w + s2) * 677;
            sb.append(c);
            if (((Integer.rotateLeft(s3, 26) ^ st ^ s2) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Four counters, with characters read forward from the first 64. Each step picks one of four
     * updates from the low two bits of st + s2, then adds 1 to 4 to bucket (value &
     * Integer.MAX_VALUE) % 4.
     */
    public int[] bucketStringFour(String s) {
        int st = state;
        int s2 = Integer.bitCount(st) ^ 0x2dd7540;
        int s3 = 48067904;
        if (s == null) s = "";
        int chars = Math.min(s.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < chars; i++) {
            char c = s.charAt(i);
            int t = s3 + (st ^ st);
            // + binds tighter than &, so this is (st + s2) & 3, a value from 0 to 3.
            int mod4 = st + s2 & 3;
            if (mod4 == 0) {
                t = Integer.bitCount(s2) ^ s2;
            } else if (mod4 == 1) {
                s2 ^= st - t - Integer.rotateLeft(t, state & 31);
            } else if (mod4 == 2) {
                t -= (st + t) * 959 ^ (Integer.highestOneBit(t) ^ t);
            } else {
                // Only this branch reads the character, so c affects the registers only on steps
                // where mod4 is 3.
                t ^= (t >>> (t & 31)) + ((c | s2) ^ s2 & 0x3de);
            }
            st ^= st * t + (Integer.bitCount(state) ^ st);
            s3 = t ^ t * s2 - (t << (t & 31));
            buckets[((Integer.rotateLeft(s3, 10) ^ st ^ s2) & Integer.MAX_VALUE) % 4] += (s2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales each of at most 32 doubles by (m + 1) / (|s2| + 1), with m in 0..127. t = st - (st -
     * state) equals state even with wraparound, and no register update reads the input values. The
     * factor sequence therefore depends only on state and position: under the same state, position
     * i gets the same factor whatever the array holds.
     */
    public double[] transformDoubles(double[] values) {
        int st = state;
        int s2 = Integer.bitCount(st) ^ 0x2dd742a;
        int s3 = 48067626;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            int t = st - (st - state);
            int u = t ^ s2 + t - s2 * t;
            st = u - (s2 - u);
            for (int k = 1; k > 0; k--) {
                // (s2 ^ st) == st holds only when s2 is zero.
                if ((s2 ^ st) == st) {
                    s3 ^= (s2 + s2) * 703;
                } else {
                    s2 += st << (s2 & 31);
                }
            }
            s3 ^= (st | s2) ^ st & 0x3b1;
            s2 ^= st * s3 - (st - s2);
            out[i] = values[i] * (((Integer.rotateLeft(s3, 15) ^ st ^ s2) & 127) + 1.0) / (Math.abs((double) s2) + 1.0);
        }
        return out;
    }

    /**
     * Returns count longs, with count clamped to 0..64: a negative count gives an empty list and
     * 100 gives 64 entries. count also seeds st through state ^ count, so the list for 5 need not
     * equal the first five entries of the list for 10.
     */
    public List<Long> generateLongSequence(int count) {
        int st = state ^ count;
        int s3 = Integer.reverse(st) ^ 0x2dd7459;
        int s2 = 48067673;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int t = s3 + (s3 + s2 + (st - state));
            int u = (s2 ^ t * st - (s2 + t) * 143) + (t >>> (state & 31)) - (t - state);
            s2 = u - (u + i + u * t);
            Integer.lowestOneBit(state);
            // Neither st nor s2 changes inside this loop, so the four rounds subtract 4 * (st +
            // s2) from t, with wraparound.
            for (int k = 4; k > 0; k--) {
                t -= st + s2;
            }
            s3 = t - (s2 + t ^ Integer.rotateRight(s2, state & 31));
            // The high half comes from the mixed value and the low half from s2, zero-extended by
            // the mask as in hashIntsToLongs.
            out.add((long) (Integer.rotateLeft(s2, 19) ^ st ^ s3) << 32 ^ s2 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Like hashIntsToLongs, but the running total is kept by subtraction: out[i] = out[i - 1] -
     * word(i) in 64-bit wraparound, starting from 0, so out[0] is the negated first word. Each
     * input value is added into s3 just before the word is built, so it affects its own position
     * and every later one.
     */
    public long[] foldIntsToLongs(int[] values) {
        int st = state;
        int s2 = Integer.reverse(st) ^ 0x2dd756b;
        int s3 = 48067947;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Parses as (state | s3) ^ (s3 & 0x150).
            int t = s3 + ((state | s3) ^ s3 & 0x150);
            int u = t - (t << (s2 & 31));
            int w = s2 + (s2 + s2) * 371 + (Integer.bitCount(st) ^ u);
            s2 = w - (Integer.bitCount(state) ^ w ^ ((u | w) ^ u & 0x299));
            s3 = u - (s2 >> (u & 31)) + v;
            acc -= (long) (Integer.rotateLeft(s3, 24) ^ st ^ s2) << 32 ^ s3 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Transforms at most the first 32 bytes. key ^ state is byte-reversed to seed s2, while st
     * starts from a fixed constant. Each output byte is the low 8 bits of a mix of st and s2,
     * which carry over from earlier bytes, and s4, which is rebuilt for each byte.
     */
    public byte[] mixBytes(byte[] bytes, int key) {
        int s2 = Integer.reverseBytes(key ^ state) ^ 0x2dd733a;
        int st = 48067386;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            int s4 = s2 + s2 - (s2 << (state & 31)) ^ st >> (st & 31);
            // With a positive state this holds only when st - state wraps below Integer.MIN_VALUE,
            // for example when st is Integer.MIN_VALUE. A state of zero or less makes it hold
            // unless the subtraction overflows.
            if (st - state >= st) {
                s4 = s4 * s4 ^ ((s2 | st) ^ s2 & 0x18a);
                s2 -= Integer.rotateLeft(st, b & 31) ^ ((s4 | st) ^ s4 & 0xb8);
            } else {
                // Parses as (s2 - state) ^ (b + st), with b sign-extended.
                s2 = s2 - state ^ b + st;
            }
            st ^= s2 + s2 ^ (s2 + st) * 259;
            out[i] = (byte) (Integer.rotateLeft(st, 7) - s2 ^ s4);
        }
        return out;
    }

    /**
     * Combines two ints into one. The seed y ^ x ^ state is symmetric, but u = st + x * st uses x
     * alone, so combineInts(a, b) and combineInts(b, a) can differ.
     */
    public int combineInts(int x, int y) {
        int st = y ^ x ^ state;
        int s2 = Integer.bitCount(st) ^ 0x2dd734c;
        int s3 = 48067404;
        int t = s2 - (state ^ s2);
        // Three rounds; each either multiplies st by t or adds into s3, chosen by a signed
        // comparison against s3. t is fixed before the loop.
        for (int i = 3; i > 0; i--) {
            if ((t ^ s3) < s3) st ^= st * t;
            else s3 += (st | t) ^ st & 0x269;
        }
        int u = st + x * st;
        int w = (s3 + s3) * 239 + (Integer.highestOneBit(u) ^ t) ^ u;
        return w - (Integer.bitCount(state) ^ t ^ (w ^ state)) ^ Integer.rotateLeft(s3, 12) ^ t;
    }

    /**
     * Splits the first 64 characters in order, cutting after a character when the lowest bit of
     * the mixed value is zero. The pieces concatenate back to the prefix, and the ArrayList itself
     * is returned.
     */
    public List<String> splitString(String s) {
        int st = state;
        int s2 = Integer.reverseBytes(st) ^ 0x2dd73a2;
        int s3 = 48067490;
        if (s == null) s = "";
        int chars = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chars; i++) {
            char c = s.charAt(i);
            int t = s2 - s2 * s2;
            // The int product s3 * state wraps on overflow before it is compared with the
            // character code.
            if (s3 * state > c) {
                int v = t - (t ^ s3);
                s2 = v ^ (s3 + v) * 705;
            } else {
                s2 = t + (st + state) * 889;
            }
            // The first tap is s2 ^ s2, which is zero, so the first pass below XORs s2 unshifted
            // into s3.
            int[] taps = {s2 ^ s2, state * s2, s3 ^ s2, st ^ c};
            for (int k = 0; k < 4; k++) {
                s3 ^= s2 << (taps[k] & 31);
            }
            int u = st ^ (Integer.reverseBytes(st) ^ s2);
            st = u + ((u | state) ^ u & 0x235) + ((s2 + c) * 809 - (state + s3));
            sb.append(c);
            if (((Integer.rotateLeft(s3, 4) ^ st ^ s2) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Mixes one int with state. + binds before &, so the switch selector is (st + 48067510) & 3
     * and picks one of four adjustments.
     */
    public int hashInt(int x) {
        int st = state ^ x;
        int s2 = 48067510;
        int s3 = Integer.reverseBytes(st) ^ 0x2dd73b6;
        switch (st + 48067510 & 3) {
            case 0:
                s3 -= Integer.rotateLeft(st, s3 & 31) ^ (s3 + s3) * 787;
                break;
            case 1:
                st += st - st - Integer.rotateRight(st, s3 & 31);
                break;
            case 2:
                s2 = 124228826;
                break;
            default:
                s3 += s3 ^ x;
        }
        int t2 = s2 * s3 - ((st | s3) ^ st & 0xe4);
        int t3;
        // Exact-equality test; when it fails, t3 is st rotated right by t2 & 31 and t2 is left
        // unchanged.
        if (((state | st) ^ st & 0x2a5) == t2) {
            t3 = s3 + (s3 + t2) * 917;
            t2 ^= t3 ^ x;
        } else {
            t3 = Integer.rotateRight(st, t2 & 31);
        }
        int u = t2 - ((Integer.lowestOneBit(state) ^ t2) - (t3 ^ x));
        int v = st + ((x | t3) ^ t3 & 0x394 ^ Integer.rotateLeft(t3, x & 31));
        int w = u + (u + u) * 989;
        return (v + w) * 17 ^ t3 ^ (v ^ Integer.rotateLeft(w, 10));
    }

    /**
     * Transforms at most the first 32 bytes, seeding from b0 ^ state. st and s2 carry between
     * bytes, but no register update reads b, so output i depends only on b0, state, the position
     * and bytes[i]. Changing one input byte can change only the output byte at the same position.
     */
    public byte[] mixByteArray(byte[] bytes, int b0) {
        int st = b0 ^ state;
        int s2 = 0x2dd74d1 ^ Integer.reverseBytes(st);
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            s2 ^= (st | s2) ^ st & 0x223;
            // Integer.reverse(1) is Integer.MIN_VALUE, with only the top bit set, so the XOR flips
            // the sign bit of s2 before the subtraction.
            st = Integer.rotateRight(s2, st & 31) - (Integer.reverse(1) ^ s2);
            Integer.lowestOneBit(b);
            // b is sign-extended, so b * s2 lies between -128 * s2 and 127 * s2 before wraparound;
            // the cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft((Integer.reverse(s2) ^ s2) + b * s2, 12) - s2 ^ st);
        }
        return out;
    }

    /**
     * Counts at most 32 strings under keys made of the trimmed string plus a hex suffix of a 5-bit
     * mixed value ("0" to "1f"). Registers carry across elements, so the same string at two
     * positions can land under different keys. Distinct strings can also share a key: trimmed "a"
     * with suffix "1f" and trimmed "a1" with suffix "f" both give "a1f". LinkedHashMap keeps keys
     * in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int st = state;
        int s2 = Integer.reverse(st) ^ 0x2dd769f;
        int s3 = 48068255;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // The hash uses the untrimmed string, so " a" and "a" mix differently even though both
            // trim to "a"; a null element hashes as 0 and uses "" as its base.
            int c = s == null ? 0 : s.hashCode();
            int t = s3 ^ s3 - state;
            int u = s2 - (st - s2);
            int k = 3;
            // The do-while body runs three times (k = 3, 2, 1) before --k reaches 0.
            do {
                st ^= t + c + u * u;
                t += ((st | state) ^ st & 0x91) - (t + t) * 187;
            } while (--k > 0);
            s2 = u + (t - t);
            st = (st + s2) * 201 - (s2 >>> (state & 31));
            s3 = t + (t << (s2 & 31));
            String c0 = arr[i] == null ? "" : arr[i].trim();
            String key = c0 + Integer.toHexString((Integer.rotateLeft(s3, 22) - s2 ^ st) & 31);
            Integer val = map.get(key);
            // A new key starts at 1, and each repeat adds 1.
            map.put(key, val == null ? 1 : val + 1);
        }
        return map;
    }

    /**
     * Returns the last index i, among at most 32, for which a value mixed from state, target and
     * values[0..i] equals target, or -1 if there is none. As in indexOfMatch, the test is not
     * values[i] == target.
     */
    public int findIndex(int[] values, int target) {
        int st = state ^ target;
        int s3 = Integer.bitCount(st) ^ 0x2dd76c8;
        int s2 = 48068296;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            s2 += st ^ s3;
            // v & 31 sets the shift; for v = 33 it is 1, so st drops by s2 << 1.
            st -= s2 << (v & 31);
            s3 -= s3 + s3 + v * s2;
            // Each round maps st to 2 * st - s3 with wraparound, because s3 does not change inside
            // the loop.
            for (int k = 4; k > 0; k--) {
                st += st - s3;
            }
            if ((Integer.rotateLeft(s2, 12) + s3 ^ st) == target) idx = i;
        }
        return idx;
    }

    /**
     * Combines two ints. y reaches the result only through s3, the byte-mixed reverse of y ^ x ^
     * state, because the first loop replaces st with a value computed from s3. x also enters
     * directly through s2 and t, so swapping x and y can change the result.
     */
    public int combineTwoInts(int x, int y) {
        int st = y ^ x ^ state;
        int s3 = Integer.reverse(st) ^ 0x2dd7527;
        Integer.rotateLeft(s3, s3 & 31);
        for (int k = 0; k < 2; k++) {
            st = (0x2dd7527 | s3) ^ 0x125;
        }
        int s2 = st - (48067879 * x - (st << (state & 31)));
        int t = 48067879 - (x + s2) * 709;
        int u = t ^ (state + t) * 729;
        for (int k = 0; k < 2; k++) {
            // Two rounds interleave s3 and u; the rotation amount k & 31 is 0 and then 1.
            s3 ^= (s2 | u) ^ s2 & 0x28 ^ s2 << (u & 31);
            u += s3 * s2 + Integer.rotateLeft(u, k & 31);
        }
        return Integer.rotateLeft(u, 27) + (s3 + (s3 ^ u)) ^ s2 - ((s2 | s2) ^ s2 & 0x250);
    }

    /**
     * Hashes the first 64 characters in order into one int, keyed by seed ^ state. A null or empty
     * string returns a value built from the starting registers alone.
     */
    public int hashStringWithSeed(String s, int seed) {
        int st = seed ^ state;
        int s3 = Integer.reverseBytes(st) ^ 0x2dd74c0;
        int s2 = 48067776;
        if (s == null) s = "";
        int chars = Math.min(s.length(), 64);
        for (int i = 0; i < chars; i++) {
            char c = s.charAt(i);
            int t = s2 ^ ((s3 | c) ^ s3 & 0x352) - (s3 + st) * 503;
            int q = s3 ^ st ^ ((s3 | state) ^ s3 & 0xa);
            int m = st ^ t;
            st = m + (t - ((q + t) * 601 - (m >>> (m & 31))) + q + ((c | m) ^ m & 0x2d3));
            s2 = (st | state) ^ st & 0x154 ^ (q ^ q);
            for (int k = 3; k > 0; k--) {
                // s2 + q == q holds exactly when s2 is zero. In the other branch, s2 ^ (state ^
                // s2) is state, so s2 becomes state.
                if (s2 + q == q) {
                    st = s2 ^ q;
                } else {
                    s2 ^= state ^ s2;
                }
            }
            s3 = q - (state + q + st * q);
        }
        return Integer.rotateLeft(s2, 20) ^ st ^ s3;
    }

    /**
     * Another six-counter histogram over the first 64 characters read backwards. Unlike
     * bucketStringSix, the increment (s3 & 3) + 1 comes from s3, and the bucket index comes from
     * s2, st and s3.
     */
    public int[] bucketStringSix2(String s) {
        int st = state;
        int s3 = 0x2dd7528 ^ Integer.reverse(st);
        if (s == null) s = "";
        int chars = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < chars; i++) {
            int[] taps = new int[3];
            char c = s.charAt(chars - 1 - i);
            int t = st - state;
            int x = t - (t + s3 - Integer.rotateLeft(t, st & 31));
            // The character's low 5 bits set the shifts and rotations that use sh; for example,
            // 'a' (97) gives sh = 1.
            int sh = c & 31;
            int v = st + ((s3 << sh) + Integer.rotateRight(x, x & 31));
            st = v - (((s3 | state) ^ s3 & 0x48) + (s3 ^ x));
            taps[0] = st - state;
            taps[1] = Integer.rotateRight(st, sh);
            taps[2] = x >>> sh;
            for (int k = 0; k < 3; k++) {
                s3 = x - taps[k] ^ state * x;
            }
            s3 += Integer.rotateLeft(x, sh) ^ (x + c) * 447;
            int s2;
            // Both branches set s2; only the unequal branch also resets s3.
            if (Integer.rotateRight(st, state & 31) != c) {
                s3 = st + x - ((state | st) ^ st & 0x297);
                s2 = Integer.reverseBytes(c) ^ st ^ x;
            } else {
                s2 = x ^ (st ^ x) + (c + st) * 243;
            }
            buckets[((Integer.rotateLeft(s2, 8) ^ st ^ s3) & Integer.MAX_VALUE) % 6] += (s3 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Copies a map into a new LinkedHashMap in the input's iteration order, renaming each key to
     * prefix + key + a hex suffix from a running mix. String.valueOf turns a null key or value
     * into "null". If two entries produce the same new key, the later value replaces the earlier
     * one, so the result can be smaller than the input. A null map gives an empty map, and a null
     * prefix is treated as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int st = state;
        int s2 = Integer.bitCount(st) ^ 0x2dd75ac;
        int s3 = 48068012;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (var e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t = st - ((s2 << (s3 & 31)) + st * st);
            for (int j = 3; j > 0; j--) {
                t = t + ((state | s2) ^ s2 & 0x23c ^ t + t) - (s3 + s3 ^ Integer.rotateRight(s2, j & 31));
            }
            for (int k = 2; k > 0; k--) {
                s3 -= (s2 + t) * 283 ^ (s3 ^ t);
            }
            int sh = h & 31;
            st = t + (s3 >>> (s3 & 31));
            // >> binds looser than -, so this is (s2 - (...)) >> sh, and sh comes from the key's
            // hashCode.
            s2 = s2 - ((t >> sh) - (t + t)) >> sh;
            // toHexString prints the int as unsigned without leading zeros, so the suffix is 1 to
            // 8 hex digits: 255 gives "ff" and -1 gives "ffffffff".
            String outKey = prefix + key + Integer.toHexString(Integer.rotateLeft(s3, 6) + s2 ^ st);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Loop-free mix of x with state. In s2, + binds before ^, so the last term is 48068138 + st.
     */
    public int mixValue(int x) {
        int st = state ^ x;
        int s2 = Integer.reverseBytes(st) ^ 0x2dd762a ^ 48068138 + st;
        int s3 = x * st ^ (s2 & 0x2ec ^ (s2 | x));
        int t = s3 + s3;
        // The return parses as (st + ...) ^ (rotateLeft(...) - s3), and t - (t + t) is -t, so the
        // rotated term is -t rotated left by 1.
        return st + ((st >> (s3 & 31)) - Integer.rotateRight(t, state & 31))
                ^ Integer.rotateLeft(t - (t + t), 1) - s3;
    }

    /**
     * As in generateLongSequence, seed sets both the list length, clamped to 0..64, and the
     * starting st; a seed of 0 or less gives an empty list.
     */
    public List<Long> generateLongs(int seed) {
        int st = state ^ seed;
        int s3 = Integer.reverseBytes(st) ^ 0x2dd7656;
        int s2 = 48068182;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < limit; i++) {
            s2 -= s2 + s2 ^ st - s3;
            int t = s3 ^ (Integer.lowestOneBit(state) ^ s2);
            for (int k = 0; k < 2; k++) {
                s2 ^= t + st;
            }
            s3 = t + (Integer.rotateRight(s2, state & 31) + ((t | t) ^ t & 0x22c));
            // Runs once with k = 0, so the test becomes (s3 ^ (s3 & 0x30f)) < 0, that is, s3 with
            // the bits of 0x30f cleared. 0x30f does not include the sign bit, so the first branch
            // runs exactly when s3 is negative.
            for (int k = 0; k >= 0; k--) {
                if (((s3 | k) ^ s3 & 0x30f) < k) {
                    st += s2 >> (st & 31);
                } else {
                    s3 += s3 + s2 ^ Integer.rotateLeft(s2, state & 31);
                }
            }
            out.add((long) (Integer.rotateLeft(s2, 30) ^ st ^ s3) << 32 ^ s2 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Splits the first 64 characters read from the end, so the pieces concatenate to that prefix
     * reversed. A cut follows a character when bit 1 of the mixed value is zero; null or empty
     * input gives an empty list.
     */
    public List<String> splitReversedString(String s) {
        int st = state;
        int s2 = Integer.bitCount(st) ^ 0x2dd76e4;
        int s3 = 48068324;
        if (s == null) s = "";
        int chars = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chars; i++) {
            char c = s.charAt(chars - 1 - i);
            st ^= s2 - state;
            // The low two bits of s2 ^ s3 select the update; the character is first read after the
            // switch.
            switch ((s2 ^ s3) & 3) {
                case 0:
                    s2 ^= Integer.rotateRight(st, st & 31);
                    break;
                case 1:
                    s2 += Integer.rotateLeft(st, state & 31);
                    break;
                case 2:
                    s3 ^= (s3 + st) * 679 + (s3 - state);
                    break;
                default:
                    st ^= s2 - s3 - (st + st);
            }
            // Integer.reverse(c) moves the char's bits into the top half; for example, 'A' (0x41)
            // becomes 0x82000000.
            int t = s2 + ((Integer.reverse(c) ^ s3) + (Integer.lowestOneBit(c) ^ s2));
            s3 ^= (state + t) * 523 - (st ^ s3);
            s2 = t - (s3 >> (st & 31));
            sb.append(c);
            if (((Integer.rotateLeft(s3, 2) - s2 ^ st) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Follows the same renaming rules as prefixMapKeys: a new LinkedHashMap in input order, an
     * empty map for null, and later values winning on collisions. The suffix mix never reads the
     * key, so it depends only on state and the entry's position.
     */
    public Map<String, String> tagMapKeys(Map<String, String> map, String prefix) {
        int st = state;
        int s2 = Integer.bitCount(st) ^ 0x2dd7377;
        int s3 = 48067447;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (var e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int t = (s3 | s2) ^ s2 & 0x37f;
            int rot = Integer.rotateLeft(s2, 1);
            int sh = st & 31;
            int u = t - (st * rot - Integer.rotateRight(t, sh));
            int v = u - (u - rot - (u ^ st));
            s3 = v + (st - st ^ (v + st) * 153);
            s2 = s3 - st + (s3 ^ s3);
            st += state ^ s3 ^ Integer.rotateLeft(st, sh);
            String outKey = prefix + key + Integer.toHexString(Integer.rotateLeft(s3, 2) + s2 ^ st);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Follows the same renaming rules as prefixMapKeys. Here the key's hashCode h feeds s3 in two
     * rounds, so the suffix depends on this key's text and on earlier keys through the carried
     * registers.
     */
    public Map<String, String> stampMapKeys(Map<String, String> map, String prefix) {
        int st = state;
        int s2 = Integer.reverseBytes(st) ^ 0x2dd7635;
        int s3 = 48068149;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (var e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // Shift binds tighter than ^, so this is (s3 << (state & 31)) ^ rotateLeft(s2, st &
            // 31).
            s3 = s3 << (state & 31) ^ Integer.rotateLeft(s2, st & 31);
            for (int k = 0; k < 2; k++) {
                s3 -= ((s2 | h) ^ s2 & 0x232) + ((state | st) ^ st & 0x208);
                s2 -= st - s2;
            }
            for (int k = 2; k > 0; k--) {
                int t = st ^ st + s2;
                st = t + ((s3 ^ s2) + (t - k));
            }
            st -= (st >>> (state & 31)) + (st - state);
            s2 ^= (Integer.reverse(s2) ^ st) - (st + s2) * 913;
            String outKey = prefix + key + Integer.toHexString(Integer.rotateLeft(s3, 15) ^ st ^ s2);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts at most 32 strings as countStrings does, under trimmed-string keys with a 0..31 hex
     * suffix. Here the element's hashCode only sets a rotation amount, hashCode & 31, so strings
     * whose hashes share the low 5 bits steer st the same way at that step.
     */
    public Map<String, Integer> countStringHashes(String[] arr) {
        int st = state;
        int s2 = Integer.bitCount(st) ^ 0x2dd7380;
        int s3 = 48067456;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            st += Integer.rotateLeft(st, (s == null ? 0 : s.hashCode()) & 31) + (s3 + s2) * 591;
            s3 ^= st - s2 - ((state | s3) ^ s3 & 0x31b);
            for (int k = 4; k > 0; k--) {
                s3 ^= s2 * st + (s3 >>> (state & 31));
                st ^= st;
            }
            int t = s2 - (st + st - (state + s3) * 431);
            int u = t - Integer.rotateRight(t, s3 & 31);
            s2 = u ^ s3 - u;
            String c0 = arr[i] == null ? "" : arr[i].trim();
            String key = c0 + Integer.toHexString((Integer.rotateLeft(s3, 21) - s2 ^ st) & 31);
            Integer val = map.get(key);
            map.put(key, val == null ? 1 : val + 1);
        }
        return map;
    }

    /**
     * Running XOR of one 64-bit word per input, for at most 32 inputs, as in hashIntsToLongs:
     * out[i] ^ out[i - 1] is the word for position i, and the first k outputs depend only on the
     * first k inputs.
     */
    public long[] cumulativeLongs(int[] values) {
        int st = state;
        int s2 = Integer.bitCount(st) ^ 0x2dd743d;
        int s3 = 48067645;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int u;
            // A signed comparison of rotated st against s3 chooses how u is built; u & 31 then
            // sets the arithmetic shift applied to st.
            if (Integer.rotateLeft(st, state & 31) <= s3) {
                int p = s2 + (s2 + s3) * 563;
                u = p ^ s3 * st - (p >>> (p & 31));
            } else {
                u = s3 * s3 + (state + st);
            }
            int t = st >> (u & 31);
            s3 += Integer.rotateRight(t, t & 31) - (Integer.bitCount(s3) ^ st);
            // Parses as t ^ ((t | v) ^ (t & 0x72)); v also enters s2 on the next line.
            int w = t ^ ((t | v) ^ t & 0x72);
            s2 = w - (s3 - w - st * st) - ((v ^ st) - (st ^ s3));
            acc ^= (long) (Integer.rotateLeft(s3, 11) ^ st ^ s2) << 32 ^ s3 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, last to first, into one int keyed by c ^ state. Here c is
     * the int parameter, and ch is the character read in the loop.
     */
    public int hashString(String s, int c) {
        int st = c ^ state;
        int s3 = Integer.bitCount(st) ^ 0x2dd74f3;
        int s2 = 48067827;
        if (s == null) s = "";
        int chars = Math.min(s.length(), 64);
        for (int i = 0; i < chars; i++) {
            char ch = s.charAt(chars - 1 - i);
            s2 -= st - state - state * s2;
            int t = Integer.bitCount(st) ^ s3;
            int u = st - ch;
            s3 ^= t ^ u;
            int x = st ^ u;
            for (int k = 1; k > 0; k--) {
                // True unless s3 * x equals s3, which happens for example when x is 1 or s3 is 0.
                if (s3 * x != s3) {
                    x -= Integer.rotateRight(s2, x & 31);
                } else {
                    s3 += (s2 + s2) * 769;
                }
            }
            st = x - Integer.rotateLeft(s2, s2 & 31) + (s3 - state);
            for (int k = 2; k > 0; k--) {
                // Two passes; on each pass where state * s2 differs from s3, st is rebuilt from
                // s3, s2, st and ch, so the character can be added twice.
                if (state * s2 != s3) {
                    st = s3 + s2 + (st + ch);
                } else {
                    s3 = s2 - s2;
                }
            }
        }
        return Integer.rotateLeft(s2, 26) - s3 ^ st;
    }

    /**
     * Maps each of the first 64 characters, in order, to one output character, so the result has
     * min(length, 64) characters and the rest of the input is dropped. A character affects its own
     * output and later ones only through st or s2.
     */
    public String scrambleString(String s) {
        int st = state;
        Integer.reverseBytes(st);
        if (s == null) s = "";
        int chars = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int s2 = 48067398;
        for (int i = 0; i < chars; i++) {
            char c = s.charAt(i);
            int t = st - state;
            int t2 = t | t;
            st = (t & 0x9d ^ t2) - ((s2 | s2) ^ s2 & 5);
            // Three passes (k = 2, 1, 0); on the k = 0 pass s2 * k is 0, so the else branch runs.
            for (int k = 2; k >= 0; k--) {
                if (s2 * k == 27) {
                    s2 = Integer.reverseBytes(state) ^ st;
                } else {
                    st ^= (s2 | t) ^ s2 & 0xfc;
                }
            }
            // Signed comparison; c is folded into st in the first branch and into s2 in the
            // second.
            if ((t ^ st) >= 30) {
                st = st - (t - st + (t2 ^ t & 0x1da)) + c * t;
            } else {
                s2 = Integer.rotateLeft(s2, t & 31) ^ s2 - c;
            }
            // Printable output: 64 characters starting at a space.
            sb.append((char) (((st ^ Integer.rotateLeft(s2, 2) - t) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters in order into a list whose pieces concatenate to that prefix.
     * A cut follows a character when bits 0 and 2 of the mixed value (mask 5) are both zero.
     */
    public List<String> chunkText(String s) {
        int st = state;
        int s2 = Integer.bitCount(st) ^ 0x2dd7589;
        int s3 = 48067977;
        if (s == null) s = "";
        int chars = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chars; i++) {
            char c = s.charAt(i);
            int t = (s2 + st) * 427;
            int t2 = s3 ^ (Integer.bitCount(st) ^ st);
            s3 = t2 ^ Integer.rotateLeft(st, t2 & 31);
            // Four passes (k = 3 down to 0) compare t rotated by k against st; each pass either
            // advances st or rewrites t.
            for (int k = 3; k >= 0; k--) {
                if (Integer.rotateLeft(t, k & 31) > st) {
                    st += t >>> (state & 31);
                } else {
                    t = t - state - (st + st) * 649;
                }
            }
            // Two rounds fold the character into s3 through (t + c) * 925.
            for (int k = 2; k > 0; k--) {
                int u = s3 + (t + c) * 925;
                s3 = u ^ (Integer.bitCount(st) ^ u);
            }
            s2 = t + Integer.rotateLeft(s3, c & 31);
            sb.append(c);
            if (((Integer.rotateLeft(s3, 25) - s2 ^ st) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Nine-counter histogram over the first 64 characters in order; each character adds 1 to 4 to
     * bucket (value & Integer.MAX_VALUE) % 9.
     */
    public int[] bucketStringNine(String s) {
        int st = state;
        int s2 = Integer.reverseBytes(st) ^ 0x2dd7679;
        int s3 = 48068217;
        if (s == null) s = "";
        int chars = Math.min(s.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < chars; i++) {
            char c = s.charAt(i);
            // s3 - s3 * c equals s3 * (1 - c); for a character code of 1 this makes s3 zero.
            s3 -= s3 * c;
            int t = ((s2 | st) ^ st & 0x13c) + (state + st);
            for (int k = 1; k >= 0; k--) {
                if ((t + t) * 715 != t) {
                    // A character code of 0 makes st zero here.
                    st *= c;
                } else {
                    s3 = (st ^ k) - t * t;
                }
            }
            s2 = t - (((t | s3) ^ t & 0xfb) + st * s3);
            // Parses as ((st + s3) * 99) & 3, a selector from 0 to 3: 0 takes the else branch, 1
            // the shift form of the conditional, and 2 or 3 the masked form.
            int sel = (st + s3) * 99 & 3;
            if (sel != 0) {
                st += sel != 1 ? ((state | s2) ^ s2 & 0x234) - (s3 - s2) : s2 << (s3 & 31) ^ state + st;
            } else {
                st = (st ^ c) - st * c;
            }
            buckets[((Integer.rotateLeft(s3, 18) - s2 ^ st) & Integer.MAX_VALUE) % 9] += (s2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps x through mixValue on a new Hasher3 instance, then mixes the result h with state. x is
     * not read again, so two inputs that Hasher3 maps to the same h give the same result.
     */
    public int mixWithHelper(int x) {
        int h = new Hasher3().mixValue(x);
        int st = state ^ h;
        int s2 = Integer.reverseBytes(st) ^ 0x2dd7599;
        // Precedence makes the selector (s2 + 48067993) & 3.
        switch (s2 + 48067993 & 3) {
            case 0:
                s2 = (st ^ 0x2dd7599) - (s2 & 0x312 ^ (state | s2));
                break;
            case 1:
                st -= (state + s2) * 939 - 1540409999;
                break;
            case 2:
                s2 = st + st;
                break;
            default:
                s2 -= ((s2 | st) ^ s2 & 0x1c8) + Integer.rotateLeft(48067993, h & 31);
        }
        int s3 = 48067993 - (s2 - s2);
        // Two rounds alternate updates to s2 and s3, each reading the other's latest value.
        for (int i = 2; i > 0; i--) {
            s2 += (st ^ s3) + (s2 ^ s3);
            s3 -= Integer.reverseBytes(st) ^ st ^ s3 >>> (state & 31);
        }
        int t = s2 - Integer.rotateRight(s3, s2 & 31);
        int u = st - (h * t ^ (t + s3) * 539);
        return (s3 | u) ^ s3 & 0x1a6 ^ u ^ Integer.rotateLeft(s3, 6) - t;
    }

    /**
     * Loop-free mix of x with state. The arrow-form switch has no fall-through, so exactly one
     * case runs; case 2 sets d0 to b0, because d0 ^ (d0 ^ b0) is b0.
     */
    public int mixIntAlt(int x) {
        int st = state;
        int d = st ^ x;
        int b0 = Integer.bitCount(d) ^ 0x2dd7564;
        int d0 = d - 48067940;
        switch (d0 * x & 3) {
            case 0 -> b0 ^= st * d0 - (x + d0) * 453;
            case 1 -> b0 -= 1954320144;
            case 2 -> d0 ^= d0 ^ b0;
            default -> b0 = b0 + st ^ ((st | d0) ^ d0 & 0x1aa);
        }
        int t = b0 - 48067940;
        // Parses as (rotateLeft(48067940 - (d0 ^ 0x2dd7564), 20) + t) ^ d0.
        return Integer.rotateLeft(48067940 - (d0 ^ 0x2dd7564), 20) + t ^ d0;
    }
}
