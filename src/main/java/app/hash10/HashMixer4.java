/*
 * Deterministic integer mixing routines that turn strings, int, long, byte and double arrays,
 * matrices, string maps and int pairs into scalar hashes, packed longs, printable strings, bucket
 * histograms, grouped maps, chunk lists or match indices. Each method seeds a few local
 * accumulators from the state field, often XORed with an argument, plus fixed constants. It then
 * walks its input element by element, folding each one in through rotates, multiplies and branches
 * chosen from the running values. The methods share no mutable fields and no shown method writes
 * state, so they may be called in any order. Null containers and null strings are handled as empty
 * input.
 */
package app.hash10;

import app.hash106.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer mixing functions seeded by {@code state}. Inputs are capped in length
 * (64 chars, 32 array elements, 16x16 matrices) before mixing.
 */
public final class HashMixer4 {

    /**
     * Mixed into the starting values of every method and re-read inside many loops; because it is
     * public and writable, assigning it between calls changes all later outputs, while no method
     * here assigns it.
     */
    public int state;
    /**
     * Final and set only by the constructor; the mixing methods in this class seed from state
     * rather than from this value.
     */
    public final long salt;

    /**
     * Both fields get fixed values, so every freshly built instance produces identical outputs for
     * identical inputs until state is reassigned.
     */
    public HashMixer4() {
        this.state = 206564;
        this.salt = 858603342L;
    }

    /**
     * Walks the first min(length, 64) characters from the last of them back to the first, updating
     * four chained values per character, and returns a combination of them. For a null or empty
     * string the loop is skipped and the result depends only on n and state.
     */
    public int mixStringWithState(String data, int n) {
        int acc = n ^ this.state;
        int bitCount = Integer.bitCount(acc);
        int sum = 858603772;
        int rot = bitCount ^ 0x332d40fc;
        String src = data != null ? data : "";
        int len = Math.min(src.length(), 64);
        for (int i = 0; i < len; i++) {
            // Index len-1-i visits the capped prefix in reverse, so characters past position 63
            // never take part.
            char c = src.charAt(len - 1 - i);
            int step = sum + Integer.rotateRight(rot, this.state & 0x1f);
            int mixed = rot ^ (acc + step) * 463;
            int shifted = acc ^ step >> (step & 0x1f);
            // Precedence makes this step + ((shifted - state) ^ (lowestOneBit(shifted) ^ step));
            // subtraction binds tighter than XOR.
            sum = step + (shifted - this.state ^ (Integer.lowestOneBit(shifted) ^ step));
            acc = shifted + (c * mixed ^ mixed * shifted);
            rot = mixed ^ (Integer.reverseBytes(acc) ^ sum) + (sum & 0x222 ^ sum);
        }
        // Evaluated as (rotateLeft(sum, 24) - rot) ^ acc, because minus binds tighter than XOR.
        return Integer.rotateLeft(sum, 24) - rot ^ acc;
    }

    /**
     * Builds a 14-slot histogram over the first 64 characters, read last to first. Each character
     * adds between 1 and 4 to exactly one slot, so the slot total lies between the capped length
     * and four times it. A null or empty string yields fourteen zeros.
     */
    public int[] hashStringBuckets(String s) {
        int x = this.state;
        int bitCount = Integer.bitCount(x);
        int acc = 858603535;
        int rot = bitCount ^ 0x332d400f;
        String text = s != null ? s : "";
        int n = Math.min(text.length(), 64);
        int[] out = new int[14];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int t1 = x + (x * acc - (Integer.reverseBytes(x) ^ rot));
            int t2 = acc - (rot + rot) * 33;
            int t3 = t1 + (t2 + rot + (Integer.reverseBytes(t1) ^ t1));
            int st = this.state;
            // Parsed as (t3 - st) & 3, giving 0..3; values 2 and 3 both take the final branch.
            int sel = t3 - st & 3;
            if (sel == 0) {
                acc = t2 ^ ch * t3;
            } else if (sel == 1) {
                acc = t2 + (ch + t3) * 983;
            } else {
                acc = t2 - (st + t2) * 379;
            }
            x = t3 + (rot >>> (t3 & 0x1f));
            // Runs twice, with next equal to 1 and then 0.
            for (int k = 2; k > 0; k--) {
                int next = k - 1;
                if ((Integer.bitCount(acc) ^ x) != rot) {
                    rot *= acc;
                } else {
                    x ^= x * rot - ((acc | next) ^ acc & 0x315);
                }
            }
            // Masking with 0x7fffffff clears the sign so the remainder falls in 0..13; for example
            // a mixed value of -1 becomes 2147483647, and 2147483647 % 14 is 1. The increment (rot
            // & 3) + 1 is in 1..4.
            out[((Integer.rotateLeft(acc, 20) ^ x ^ rot) & 0x7fffffff) % 14] += (rot & 3) + 1;
        }
        return out;
    }

    /**
     * Emits one printable character per position of the capped string, walking front to back and
     * updating x and acc each step, so the output length equals min(length, 64).
     */
    public String toPrintableA(String s) {
        int x = this.state;
        int bitCount = Integer.bitCount(x);
        int acc = 858604032;
        int rot = bitCount ^ 0x332d4200;
        String text = s != null ? s : "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            text.charAt(i);
            // Subtracting acc - x from acc leaves acc equal to the current x.
            acc -= acc - x;
            Integer.reverseBytes(this.state);
            for (int j = 0; j < 2; j++) {
                x = x * acc ^ rot + acc;
            }
            int st = this.state;
            x = x - rot * st + (st + rot) * 977;
            // The low six bits plus 32 give code points 32..95; a masked value of 0 gives a space
            // and 33 gives 'A'.
            sb.append((char) (((Integer.rotateLeft(acc, 13) - rot ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one printable character per capped input character, reading from the end of the
     * capped prefix toward its start, so the output is as long as min(length, 64).
     */
    public String mixToPrintable(String s) {
        int x = this.state;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 858603727;
        int rot = reverseBytes ^ 0x332d40cf;
        String text = s != null ? s : "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            Integer.highestOneBit(this.state);
            Integer.rotateRight(rot, this.state & 0x1f);
            for (int j = 0; j < 2; j++) {
                x += Integer.reverseBytes(this.state) ^ x;
            }
            int y = x ^ x * rot;
            // Parsed as (acc >> (rot & 0x1f)) & 3, so mod lies in 0..3 and chooses one of four
            // updates.
            int mod = acc >> (rot & 0x1f) & 3;
            if (mod == 0) {
                acc += Integer.rotateRight(rot, y & 0x1f) ^ (Integer.lowestOneBit(this.state) ^ rot);
            } else if (mod == 1) {
                y += Integer.rotateLeft(y, y & 0x1f);
            } else if (mod == 2) {
                y ^= rot + y;
            } else if (mod == 3) {
                int st = this.state;
                y -= rot * st + st * rot;
            } else {
                rot = acc - y;
            }
            rot += Integer.rotateRight(rot, y & 0x1f) - Integer.rotateLeft(rot, this.state & 0x1f);
            int shift = acc & 0x1f;
            int z = y + (acc << shift ^ rot << shift);
            // The character enters here through reverseBytes, which moves its low byte to the top;
            // 'A' (0x41) becomes 0x41000000.
            x = z - ((z + rot) * 627 + (Integer.reverseBytes(ch) ^ z));
            sb.append((char) (((Integer.rotateLeft(acc, 19) - rot ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Emits one printable character per position of the capped string, front to back, after three
     * inner rounds that feed x and acc into each other.
     */
    public String foldToPrintable(String s) {
        int x = this.state;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 858603616;
        int rot = reverseBytes ^ 0x332d4060;
        String text = s != null ? s : "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            text.charAt(i);
            // Parsed as acc ^= (acc | x) ^ (acc & 0x314), since & binds tighter than ^.
            acc ^= (acc | x) ^ acc & 0x314;
            int t = x - (x + acc) * 229;
            x = t - rot ^ (rot + t) * 217;
            for (int k = 3; k > 0; k--) {
                x += acc - rot + acc * x;
                // The two copies of acc cancel, so acc becomes x ^ (acc >>> (state & 0x1f)) using
                // the old acc.
                acc ^= acc ^ x ^ acc >>> (this.state & 0x1f);
            }
            sb.append((char) (((Integer.rotateLeft(acc, 6) ^ x ^ rot) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns a new array of min(length, 32) bytes, each derived from its input byte and from seed
     * and t carried over from earlier bytes, so a change to one byte alters that output byte and
     * those after it. A null array gives an empty result.
     */
    public byte[] mixBytes(byte[] data, int n) {
        int m = n ^ this.state;
        int bitCount = Integer.bitCount(m);
        int seed = 858604206;
        int t = bitCount ^ 0x332d42ae;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] flip = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int k = 3;
            int st;
            // The do-while body runs three times (k goes 3, 2, 1); st keeps the last read of state
            // for use below.
            do {
                st = this.state;
                seed += t * st;
                t -= seed ^ t;
            } while (--k > 0);
            int term = (m << (t & 0x1f) ^ (m ^ b)) - ((t >> (m & 0x1f)) - m * t);
            t += Integer.rotateRight(t, st & 0x1f);
            int sum = term + t;
            seed = sum + (m - sum + ((t | m) ^ t & 8));
            for (int j = 0; j < 3; j++) {
                int prod = this.state * seed;
                int rot = Integer.rotateRight(seed, b & 0x1f) ^ prod;
                seed = rot - ((m >>> (this.state & 0x1f)) - (rot << (t & 0x1f)));
            }
            // The cast keeps the low 8 bits of (rotateLeft(seed, 8) + t) ^ m.
            flip[i] = (byte) (Integer.rotateLeft(seed, 8) + t ^ m);
        }
        return flip;
    }

    /**
     * Derives two positive longs from |a| and |b| plus mixed low-byte offsets, finds their
     * greatest common divisor, and XORs it with three mixed ints. The gcd is at least 1, so the
     * high bits of the result come from sign extension of the XORed int.
     */
    public long pairGcdHash(int a, int b) {
        int x0 = a ^ b ^ this.state;
        int y = 0x332d4002 ^ Integer.reverse(x0);
        int r0 = this.state ^ x0;
        // Since y ^ y is zero, this is r0 ^ rotateLeft(y, r0 & 0x1f).
        int r1 = r0 ^ (y ^ y) + Integer.rotateLeft(y, r0 & 0x1f);
        int r2 = r1 + (r1 * r1 - (this.state ^ r1));
        int r3 = x0 ^ r2;
        for (int i = 0; i < 3; i++) {
            r3 ^= r2 + r3 - (this.state + r3) * 417;
        }
        int r4 = y - ((y | r2) ^ y & 0x2f2 ^ this.state * r3);
        // Widening to long before Math.abs makes Integer.MIN_VALUE give 2147483648 rather than a
        // negative value, and the +1 keeps g at least 1, so the loop below never divides by zero.
        long g = Math.abs((long) a) + (r3 & 0xff) + 1L;
        // Example: a = 4 and b = 6 with both low bytes 0 give g = 5 and h = 7; the loop then steps
        // through (7,5), (5,2), (2,1), (1,0) and ends with g = 1.
        long h = Math.abs((long) b) + (r2 & 0xff) + 1L;
        // Euclid's algorithm
        while (h != 0) {
            long temp = g % h;
            g = h;
            h = temp;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mix sets all
        // upper 32 bits of the result.
        return g ^ (r3 ^ Integer.rotateLeft(r2, 1) ^ r4);
    }

    /**
     * Scans up to 32 elements, updating acc and rot from each value, and records i whenever the
     * derived value equals x; later matches overwrite earlier ones, so the last matching index is
     * returned, or -1 for none, null or empty input.
     */
    public int findFirstMatch(int[] arr, int x) {
        int acc = this.state ^ x;
        int rot = Integer.reverseBytes(acc) ^ 0x332d406b;
        int c = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < c; i++) {
            int v = arr[i];
            int term;
            // XOR with acc leaves acc unchanged only when bitCount(rot) is 0, so this branch is
            // taken exactly when rot is zero.
            if ((Integer.bitCount(rot) ^ acc) == acc) {
                term = acc ^ (acc ^ 0x332d406b) + acc * acc;
            } else {
                term = this.state + rot;
            }
            int m1 = rot ^ 858603627 * v + (term + v);
            int m2 = Integer.bitCount(v) ^ m1;
            int zero = term ^ term;
            // With zero equal to 0 and m2 = bitCount(v) ^ m1, m3 reduces to bitCount(v); for v = 7
            // it is 3.
            int m3 = m1 ^ (m2 ^ zero) ^ zero;
            int m4 = term ^ (m3 + term) * 921;
            int st = this.state;
            acc = m4 ^ (858603627 >>> (st & 0x1f)) + (m4 + m3) * 259;
            rot = m3 - (Integer.rotateLeft(858603627, st & 0x1f) + (m3 + 858603627));
            if ((Integer.rotateLeft(858603627, 27) + rot ^ acc) == x) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Walks up to 32 longs from the end of the capped range to its start, updating x, y and z, and
     * packs the final values into one long: the high word is (rotateLeft(z, 7) - y) ^ x and the
     * low word is the unsigned bits of z.
     */
    public long hashLongsA(long[] longs) {
        int x = this.state;
        int bitCount = Integer.bitCount(x);
        int z = 858603504;
        int y = bitCount ^ 0x332d3ff0;
        int n = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = longs[n - 1 - i];
            int t = z ^ Integer.rotateLeft(x, z & 0x1f);
            // Three doublings multiply x by 8, the same as a left shift by 3.
            for (int k = 0; k < 3; k++) {
                x += x;
            }
            z = t ^ Integer.rotateRight(t, y & 0x1f);
            x -= Integer.rotateRight(z, x & 0x1f);
        }
        // Shift binds tighter than ^ and & binds tighter than ^, so this is ((long) high << 32) ^
        // (z & 0xffffffffL); with high = 1 and z = -1 the result is 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(z, 7) - y ^ x) << 32 ^ z & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs front to back, reducing each to an int, then packs the final x, y and z
     * into one long with z as the unsigned low word.
     */
    public long foldLongs(long[] longs) {
        int x = this.state;
        int reverse = Integer.reverse(x);
        int z = 858603468;
        int y = reverse ^ 0x332d3fcc;
        int n = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long l = longs[i];
            // XORs the upper and lower halves into one int; 0x0000000100000002 gives 1 ^ 2 = 3.
            int t = (int) (l ^ l >>> 32);
            int prod = x * t;
            x -= prod;
            // x - x is zero, so this branch runs only when y is negative.
            if (x - x > y) {
                x += y - prod;
                y = (x + x) * 453;
            } else {
                y -= Integer.rotateRight(x, y & 0x1f) - (prod ^ y);
            }
            int shifted = x >>> (t & 0x1f);
            z = shifted + (((y | shifted) ^ y & 0x1f6) + (x >>> (x & 0x1f)));
        }
        return (long) (Integer.rotateLeft(z, 22) ^ x ^ y) << 32 ^ z & 0xffffffffL;
    }

    /**
     * Counts up to 32 strings under keys formed from the trimmed string plus a hex tag from the
     * running mix, so equal strings are counted together only when their tags also match. The
     * LinkedHashMap keeps keys in first-insertion order. Null elements use hash 0 and the empty
     * string as their text.
     */
    public Map<String, Integer> countStrings(String[] src) {
        int x = this.state;
        int reverse = Integer.reverse(x);
        int z = 858603844;
        int y = reverse ^ 0x332d4144;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = src[i];
            int h = s == null ? 0 : s.hashCode();
            int t = z ^ (Integer.highestOneBit(x) ^ z) - (y + h) * 663;
            z = t ^ (Integer.bitCount(t) ^ x ^ ((this.state | y) ^ y & 0x398));
            // Reduces to x << (x & 0x1f), since x - x is zero.
            x = x - x + (x << (x & 0x1f));
            int prod = x * h;
            int y2 = (y | z) ^ z & 0x19 ^ prod;
            int k = 3;
            // Runs three times; x ^ x is zero, so the test is simply y2 > 0.
            do {
                if ((x ^ x) < y2) {
                    y2 += z - h ^ prod;
                } else {
                    z = z * z - (z >> (z & 0x1f));
                }
            } while (--k > 0);
            int st = this.state;
            int t2 = y2 ^ (z >>> (st & 0x1f)) - (st + x);
            y = t2 ^ t2 * x;
            String raw = src[i];
            // The tag is masked to 0..31, so toHexString appends one or two lowercase digits; 26
            // becomes "1a".
            String cleaned = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(z, 14) + y ^ x) & 0x1f);
            Integer prev = map.get(cleaned);
            // A missing key starts at 1, a present key is incremented and stored back.
            int inc = (prev == null) ? 1 : (prev + 1);
            map.put(cleaned, inc);
        }
        return map;
    }

    /**
     * Mixes each of up to 32 elements into acc, w and z and records i whenever the derived value
     * equals x, so the last matching index wins; -1 is returned when none match or the array is
     * null or empty.
     */
    public int findLastIndex(int[] arr, int x) {
        int acc = this.state ^ x;
        int reverseBytes = Integer.reverseBytes(acc);
        int w = 858603743;
        int z = reverseBytes ^ 0x332d40df;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            acc = ((acc | w) ^ w & 0x388) - (z << (z & 0x1f));
            Integer.bitCount(v);
            Integer.reverse(w);
            w = (z ^ v) - Integer.rotateRight(z, v & 0x1f);
            // Three rounds with next equal to 2, 1 and 0.
            for (int k = 3; k > 0; k--) {
                int next = k - 1;
                if ((acc ^ w) < 15) {
                    z ^= z + z;
                } else {
                    acc = (acc & 0x211 ^ (acc | next)) + Integer.rotateRight(w, w & 0x1f);
                }
            }
            // Parsed as (z >>> (z & 0x1f)) & 3, giving 0..3.
            int mod = z >>> (z & 0x1f) & 3;
            if (mod == 0) {
                z += this.state;
            } else if (mod == 1) {
                acc ^= acc * v;
            } else if (mod == 2) {
                acc ^= this.state * z;
            } else if (mod == 3) {
                acc = Integer.bitCount(z) ^ z;
                acc ^= z * z;
            } else {
                acc -= w * v + (w + z);
            }
            int t = (v + z) * 667;
            z = Integer.rotateLeft(acc, z & 0x1f) ^ t;
            int out = Integer.rotateLeft(w, 11) ^ acc ^ z;
            if (out == x) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Walks up to 32 longs from the end of the capped range backwards, updating b, x and c, and
     * packs them into one long with c as the unsigned low word.
     */
    public long mixLongs(long[] data) {
        int x = this.state;
        int reverse = Integer.reverse(x);
        int c = 858603632;
        int b = reverse ^ 0x332d4070;
        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = data[limit - 1 - i];
            b += Integer.bitCount(c) ^ c ^ (b ^ x);
            x -= (Integer.bitCount(x) ^ b) - c * b;
            int j = 4;
            // Four rounds, each XORing c shifted by the low five bits of state into x and then
            // squaring c.
            while (j > 0) {
                x ^= c << (this.state & 0x1f);
                c *= c;
                j--;
            }
            for (int k = 0; k < 2; k++) {
                // x -= x - c sets x to c, so after these two passes x equals c.
                x -= x - c;
            }
            c ^= x + b + (c << (c & 0x1f));
        }
        return (long) (Integer.rotateLeft(c, 18) - b ^ x) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters, taken in reverse, into consecutive pieces whose boundaries
     * come from the running mix. Joining the returned pieces gives the capped prefix reversed, so
     * "abc" yields pieces that concatenate to "cba". An empty or null string gives an empty list.
     */
    public List<String> splitChunks(String inStr) {
        int x = this.state;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 858603858;
        int acc = reverseBytes ^ 0x332d4152;
        String s = inStr != null ? inStr : "";
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int r = Integer.reverse(x) ^ x;
            int shift = c & 0x1f;
            int t = acc ^ r - Integer.rotateLeft(acc, shift);
            acc = t + (x + t) * 191;
            int t2 = x - y * x;
            x = t2 + (t2 - y);
            // Parsed as (y - state) & 3, so sel is 0..3 and picks one of four updates.
            int sel = y - this.state & 3;
            if (sel == 0) {
                acc -= Integer.lowestOneBit(c) ^ y;
            } else if (sel == 1) {
                acc -= (y + acc) * 881;
            } else if (sel == 2) {
                y += x + y;
            } else if (sel == 3) {
                acc -= y - y;
            } else {
                x ^= Integer.rotateRight(y, shift) ^ acc * y;
            }
            sb.append(c);
            // A piece ends when bits 0 and 2 of the mixed value are both clear, which is what
            // masking with 5 tests.
            if (((Integer.rotateLeft(y, 30) + acc ^ x) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the trailing piece only if it holds characters; pieces added inside the loop
        // contain at least the character just appended, so no empty piece is returned.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Produces one packed long per step for count clamped to 0..64, so a negative count gives an
     * empty list. idx runs from limit - 1 down to 0 and is folded into each step.
     */
    public List<Long> generateLongList(int count) {
        int acc = this.state ^ count;
        int reverseBytes = Integer.reverseBytes(acc);
        int c = 858603769;
        int bx = reverseBytes ^ 0x332d40f9;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;
            int temp = c + (c * c - (bx ^ Integer.reverseBytes(this.state)));
            int j = 4;
            // The body runs four times and assigns the same product each time, leaving bx equal to
            // state * temp.
            do {
                bx = this.state * temp;
            } while (--j > 0);
            acc += (Integer.highestOneBit(bx) ^ bx) + (Integer.reverseBytes(idx) ^ acc);
            // Parsed as (temp + idx) & 3, so g is 0..3.
            int g = temp + idx & 3;
            if (g == 0) {
                bx += acc;
            } else if (g == 1) {
                temp ^= bx + acc - temp * temp;
            } else if (g == 2) {
                bx >>>= bx & 0x1f;
            } else if (g == 3) {
                bx += Integer.rotateLeft(acc, temp & 0x1f) - (temp - idx);
            } else {
                acc ^= (acc + bx) * 497;
            }
            c = temp ^ Integer.rotateLeft(temp, this.state & 0x1f);
            // High word is rotateLeft(c, 15) ^ acc ^ bx, low word is c as unsigned bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 15) ^ acc ^ bx) << 32 ^ c & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns min(length, 32) ints, each built from its input value and from x, y and z carried
     * from earlier elements; null gives an empty array.
     */
    public int[] mixInts(int[] data) {
        int x = this.state;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 858604096;
        int y = reverseBytes ^ 0x332d4240;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            if (y * x < 28) {
                y -= ((x | y) ^ y & 0x1ad) + (z ^ y);
            } else {
                z -= y ^ y;
            }
            // z ^ z is zero and shifting zero yields zero, so t equals y here.
            int t = y - ((z ^ z) >> (v & 0x1f));
            z -= t * z;
            int u = Integer.bitCount(this.state) ^ t ^ (t + t) * 345;
            x = (u & 0x3de ^ (v | u)) + (t + z) * 379;
            y = t + x - (Integer.lowestOneBit(z) ^ z);
            // Evaluated as (rotateLeft(z, 18) + y) ^ x.
            out[i] = Integer.rotateLeft(z, 18) + y ^ x;
        }
        return out;
    }

    /**
     * Mixes one int with state through a four-way branch and a final rotate and XOR. Since t = h ^
     * st, the selector (h ^ t) & 3 equals state & 3, so the branch depends only on state; the
     * default state 206564 gives 0.
     */
    public int mixValue(int x) {
        int acc = this.state ^ x;
        int h = 0x332d409e ^ Integer.reverse(acc);
        int st = this.state;
        int t = h ^ st;
        int r = (h ^ t) & 3;
        if (r == 0) {
            int rot = Integer.rotateRight(h, st & 0x1f);
            int mask = acc ^ t;
            h ^= rot + mask;
        } else if (r == 1) {
            t ^= t - t;
        } else if (r == 2) {
            t ^= (Integer.bitCount(acc) ^ h) + (h >> (this.state & 0x1f));
        } else if (r == 3) {
            h ^= t + acc - st * acc;
        } else {
            int rot = Integer.rotateLeft(h, x & 0x1f);
            int mask = (t | t) ^ t & 0x214;
            h ^= rot + mask;
        }
        int u = x | h;
        int v = t + (h & 0x332 ^ u) + (u ^ h & 0x18);
        int w = acc + ((acc >> (acc & 0x1f)) - (this.state + v) * 23);
        // Combines the three values as rotateLeft(v, 23) ^ w ^ h with no further branching.
        return Integer.rotateLeft(v, 23) ^ w ^ h;
    }

    /**
     * For up to 32 elements, mixes each value into h and t and records i whenever the derived
     * value equals x; the last match is returned, or -1 when none match or the input is null or
     * empty.
     */
    public int findMatchIndex(int[] arr, int x) {
        int h = this.state ^ x;
        int t = Integer.reverseBytes(h) ^ 0x332d4062;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            for (int k = 4; k > 0; k--) {
                int temp = t + 858603618 - (h + v);
                // temp ^ highestOneBit(temp) clears the top set bit, so t becomes
                // highestOneBit(temp): a single bit or zero. For temp = 12: 12 ^ 8 = 4, and 12 - 4
                // = 8.
                t = temp - (Integer.highestOneBit(temp) ^ temp);
            }
            int st = this.state;
            int m = t - (((t | st) ^ t & 0x333) - 858603618 * h);
            int shift = v & 0x1f;
            int o = h ^ m >> shift;
            Integer.bitCount(st);
            for (int k = 0; k < 3; k++) {
                // Three rounds, each XORing o - m into m.
                m ^= o - m;
            }
            h = o + (Integer.rotateLeft(m, m & 0x1f) ^ (0x332d4062 ^ o));
            t = m - (0x332d4062 ^ h) + (Integer.rotateLeft(h, shift) - Integer.rotateRight(858603618, 2));
            if ((Integer.rotateLeft(858603618, 21) ^ h ^ t) == x) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Splits the reversed first 64 characters into pieces the same way as splitChunks, using a
     * different mix to place boundaries, and returns them as an array; the pieces joined give the
     * capped prefix reversed.
     */
    public String[] splitToArray(String source) {
        int x = this.state;
        int bitCount = Integer.bitCount(x);
        int t = 858603776;
        int acc = bitCount ^ 0x332d4100;
        String s = source != null ? source : "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int u = t - (Integer.bitCount(this.state) ^ x);
            acc -= u * c ^ (Integer.lowestOneBit(this.state) ^ u);
            int st = this.state;
            t = u - x * st;
            // Parsed as (acc * st) & 3, giving 0..3; 3 takes the final branch.
            int sel = acc * st & 3;
            if (sel == 0) {
                acc ^= acc - acc;
            } else if (sel == 1) {
                x -= x >> (x & 0x1f);
            } else if (sel == 2) {
                t += st * x ^ (Integer.reverse(acc) ^ acc);
            } else {
                t -= (t | x) ^ t & 0x28c;
            }
            sb.append(c);
            // A boundary falls where bits 0 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(t, 27) - acc ^ x) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        // Sizing the array to the list makes toArray fill it directly.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Walks the capped string front to back and emits one printable character per input character,
     * driven by four conditional rounds and a step value built from the character.
     */
    public String foldText(String text) {
        int x = this.state;
        int reverse = Integer.reverse(x);
        int acc = 858604028;
        int b = reverse ^ 0x332d41fc;
        String t = text != null ? text : "";
        int n = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            for (int k = 0; k < 4; k++) {
                // The multiply can overflow, so the comparison is on the wrapped 32-bit product.
                if ((b + acc) * 237 <= b) {
                    x += Integer.bitCount(this.state) ^ acc ^ Integer.rotateRight(acc, c & 0x1f);
                } else {
                    x = x * x + (x - k);
                }
            }
            int step = b + ((b >>> (acc & 0x1f)) + (b ^ c));
            Integer.lowestOneBit(this.state);
            Integer.rotateRight(step, x & 0x1f);
            for (int m = 0; m < 2; m++) {
            }
            // (step | step) is step, and step ^ (step & 0xf4) clears those bits, so acc is XORed
            // with 2*step minus step with the 0xf4 bits cleared.
            acc ^= step + step - ((step | step) ^ step & 0xf4);
            b = step + Integer.rotateRight(step, c & 0x1f);
            x = Integer.reverse(acc) ^ b;
            out.append((char) (((Integer.rotateLeft(acc, 25) - b ^ x) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns min(length, 32) longs where each entry is the running XOR of the packed values of
     * all elements up to and including it. XORing two neighbouring entries therefore recovers the
     * packed value of the later element. A null array gives an empty result.
     */
    public long[] prefixHashes(int[] arr) {
        int x = this.state;
        int rot = 0x332d4331 ^ Integer.reverseBytes(x);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long mix = 0L;
        for (int i = 0; i < n; i++) {
            // Parsed as arr[i] + rot - ((state | x) ^ (x & 0x138)).
            int t = arr[i] + rot - ((this.state | x) ^ x & 0x138);
            rot ^= t ^ x;
            int m = 3;
            while (m > 0) {
                t -= this.state + t + (rot ^ rot);
                x += t + rot;
                m--;
            }
            int[] tmp = new int[2];
            int st = this.state;
            x ^= (rot + st) * 45;
            tmp[0] = x - t;
            tmp[1] = x - st;
            for (int j = 0; j < 2; j++) {
                rot += this.state * x - (tmp[j] + t);
            }
            // The packed value has t as its unsigned low word and (rotateLeft(t, 6) + rot) ^ x as
            // its high word before being XORed into the running total.
            mix ^= (long) (Integer.rotateLeft(t, 6) + rot ^ x) << 32 ^ t & 0xffffffffL;
            out[i] = mix;
        }
        return out;
    }

    /**
     * Emits one printable character per position of the capped string, walking positions from the
     * end back to the start.
     */
    public String tagText(String txt) {
        int x = this.state;
        int bitCount = Integer.bitCount(x);
        int y = 858603398;
        int h = bitCount ^ 0x332d3f86;
        String s = txt != null ? txt : "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            int t = y ^ Integer.highestOneBit(x) ^ (h ^ x);
            // h ^ h cancels, so h becomes t.
            h ^= h ^ t;
            y = h >>> (t & 0x1f) ^ (this.state ^ x);
            for (int j = 0; j < 2; j++) {
                y ^= x << (this.state & 0x1f);
                // x += y - x sets x to y, so each pass leaves x equal to the freshly XORed y.
                x += y - x;
            }
            x -= (y + y) * 445;
            sb.append((char) (((Integer.rotateLeft(y, 16) + h ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one packed long per step for count clamped to 0..64, with idx counting down from
     * limit - 1 to 0; a non-positive count gives an empty list.
     */
    public List<Long> generateSequence(int count) {
        int acc = this.state ^ count;
        int reverse = Integer.reverse(acc);
        int c = 858603375;
        int bx = reverse ^ 0x332d3f6f;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;
            int t = bx - (bx << (bx & 0x1f));
            // acc cancels with itself, so acc becomes reverse(t).
            acc ^= Integer.reverse(t) ^ acc;
            int u = c + (c - acc - (t - t));
            bx = t ^ (Integer.reverseBytes(this.state) ^ t);
            int q = u & 0x1f;
            // Signed shift and signed comparison: a negative acc shifted right stays negative and
            // goes to the else branch whenever idx is at least 0.
            if (acc >> q > idx) {
                acc = bx ^ u ^ bx - idx;
                c = acc >> q ^ idx * bx;
            } else {
                c = u + ((acc ^ u) - (bx - u));
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 29) - bx ^ acc) << 32 ^ c & 0xffffffffL));
        }
        return out;
    }

    /**
     * Builds z, y, r and s from a, b and state, then takes the gcd of |a| and |b| each raised by a
     * mixed low byte plus 1, and XORs it with z and a rotated, offset s.
     */
    public long gcdCombine(int a, int b) {
        int z = a ^ b ^ this.state;
        int reverseBytes = Integer.reverseBytes(z);
        int y = 858604062;
        int x = reverseBytes ^ 0x332d421e;
        int q = a & 0x1f;
        Integer.lowestOneBit(z);
        for (int i = 0; i < 3; i++) {
            z += z - z;
        }
        Integer.rotateLeft(x, q);
        Integer.rotateRight(z, x & 0x1f);
        int i = 1;
        // Runs once, since i starts at 1.
        while (i > 0) {
            if (((y | y) ^ y & 0x33b) == z) {
                z += this.state ^ y;
            } else {
                y += (z | y) ^ z & 0x293;
            }
            i--;
        }
        int r = y * z;
        int s = y - (z - a - r);
        // Both operands are at least 1, so the gcd loop below terminates with a positive value.
        long g = Math.abs((long) a) + (z & 0xff) + 1L;
        long h = Math.abs((long) b) + (s & 0xff) + 1L;
        // Euclid's algorithm
        while (h != 0) {
            long temp = g % h;
            g = h;
            h = temp;
        }
        // Evaluated as g ^ (z ^ (rotateLeft(s, 19) - r)), with the int sign-extended to long.
        return g ^ (z ^ Integer.rotateLeft(s, 19) - r);
    }

    /**
     * Produces one packed long per step for count clamped to 0..64, feeding the forward index i
     * into c each step.
     */
    public List<Long> buildLongList(int count) {
        int acc = this.state ^ count;
        int reverseBytes = Integer.reverseBytes(acc);
        int c = 858604209;
        int b = reverseBytes ^ 0x332d42b1;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int y = (Integer.bitCount(acc) ^ b) - (b + c + Integer.rotateRight(b, this.state & 0x1f));
            Integer.rotateLeft(c, y & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Four rounds; & binds tighter than ^, so this is ((y | c) ^ (y & 0x39b)) - (y ^
                // b).
                y = ((y | c) ^ y & 0x39b) - (y ^ b);
            }
            c ^= Integer.rotateLeft(c, b & 0x1f) - (y ^ i);
            b -= Integer.rotateLeft(c, b & 0x1f) - ((this.state | c) ^ c & 0x1c5);
            Integer.rotateLeft(y, y & 0x1f);
            int zero = b - b;
            // zero is always 0, so acc becomes c.
            acc = zero + (zero ^ c);
            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 24) ^ acc ^ b) << 32 ^ c & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes one int with state in straight-line code: one comparison chooses how w is seeded, then
     * w, h and m are combined.
     */
    public int mixScalar(int x) {
        int acc = this.state ^ x;
        int rotated;
        if ((Integer.bitCount(acc) ^ 0x332d3f8a) + 858603402 > acc) {
            int t = Integer.reverseBytes(acc) ^ 0x332d3f8a;
            rotated = Integer.rotateLeft(t, t & 0x1f);
        } else {
            rotated = this.state * 858603402;
        }
        int w = rotated ^ 0x332d3f8a;
        int h = Integer.reverse(this.state) ^ acc;
        int m = h - (h + h - Integer.rotateLeft(w, x & 0x1f));
        // The middle term w - state - (w - x) simplifies to x - state, so the result is acc ^ (x -
        // state) ^ rotateLeft(w, 22) ^ m.
        return acc ^ w - this.state - (w - x) ^ Integer.rotateLeft(w, 22) ^ m;
    }

    /**
     * Starts from the value a new IntMixer returns for input, XORs in state, and runs a fixed
     * sequence of rotates and one conditional-free round to produce the result.
     */
    public int mixViaHelper(int input) {
        int base = new IntMixer().foldValue(input);
        int acc = base ^ this.state;
        int t = Integer.bitCount(acc) ^ 0x332d40f6;
        Integer.reverse(acc);
        for (int i = 0; i < 2; i++) {
            // t ^ t is zero, so each pass sets t to the constant rotated by the low five bits of
            // state, independent of its previous value.
            t = (t ^ t) + Integer.rotateLeft(858603766, this.state & 0x1f);
        }
        int m = acc + (Integer.rotateRight(858603766, 22) ^ ((acc | t) ^ acc & 0x3a5));
        int n = 0x332d40f6 ^ (this.state + t) * 33;
        int p = t + n - ((n | m) ^ m & 0x221);
        int q = 1;
        // Runs once, since q starts at 1.
        while (q > 0) {
            int st = this.state;
            int d = t - ((p << (st & 0x1f)) + (t << (m & 0x1f)));
            t = d - (st + p ^ d * m);
            q--;
        }
        return m ^ Integer.rotateLeft(p, 23) - t;
    }

    /**
     * Visits up to 16 rows and up to 16 columns in each, reading each row right to left. Null rows
     * are skipped and rows may have different lengths. The final x, y and z are packed with z as
     * the unsigned low word.
     */
    public long hashMatrix(int[][] matrix) {
        int x = this.state;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 858603564;
        int y = reverseBytes ^ 0x332d402c;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            // Bounding by this row's own length keeps the indexing within ragged rows.
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int b = matrix[i][cols - 1 - j];
                int st = this.state;
                int k = x + (((y | z) ^ y & 0x203) - (x - st)) - ((z >>> (z & 0x1f)) + (z ^ z));
                int u;
                if (y + b != 29) {
                    z = k >>> (k & 0x1f) ^ k - y;
                    u = k + (z ^ st);
                } else {
                    u = k ^ (b + z) * 405;
                }
                x = u + (y >>> (u & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(z, 24) ^ x ^ y) << 32 ^ z & 0xffffffffL;
    }

    /**
     * Returns min(length, 32) bytes, each from its input byte and from acc, t and k carried over
     * from earlier bytes; k starts as key ^ state. Null gives an empty array.
     */
    public byte[] mixBytesWithKey(byte[] data, int key) {
        int k = key ^ this.state;
        int bitCount = Integer.bitCount(k);
        int acc = 858603616;
        int t = bitCount ^ 0x332d4060;
        int max = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[max];
        for (int i = 0; i < max; i++) {
            byte b = data[i];
            int u = acc - (((t | k) ^ t & 0x23a) - (t << (this.state & 0x1f)));
            int w = u - Integer.rotateLeft(u, t & 0x1f);
            // w ^ w cancels, so acc becomes bitCount(w), a value between 0 and 32.
            acc = w ^ (Integer.bitCount(w) ^ w);
            int n = 3;
            // Three rounds; the product may overflow before the comparison with 17.
            do {
                if ((t + acc) * 997 < 17) {
                    t ^= (Integer.reverseBytes(acc) ^ t) - acc * t;
                } else {
                    acc ^= acc - t ^ t << (acc & 0x1f);
                }
            } while (--n > 0);
            // Subtracting t - b - state*acc from t leaves t = b + state * acc.
            t -= t - b - this.state * acc;
            // k ^ k is zero, so k becomes k - b*k, that is k * (1 - b).
            k -= (k ^ k) + b * k;
            for (int m = 0; m < 3; m++) {
                int r = acc - ((t >>> (acc & 0x1f)) - (k >> (k & 0x1f)));
                acc = r + (t + k ^ r + m);
            }
            out[i] = (byte) (Integer.rotateLeft(acc, 4) + t ^ k);
        }
        return out;
    }

    /**
     * Builds a 14-slot histogram over the first 64 characters read last to first; each character
     * adds between 1 and 4 to one slot, and a null or empty string gives all zeros.
     */
    public int[] hashCharBuckets(String value) {
        int x = this.state;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 858604237;
        int b = reverseBytes ^ 0x332d42cd;
        String s = value != null ? value : "";
        int len = Math.min(s.length(), 64);
        int[] out = new int[14];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            acc ^= Integer.bitCount(x) ^ x;
            // Selector from a rotation of x by the character's low five bits; 0 leaves acc and x
            // unchanged before the shared updates.
            int sel = Integer.rotateRight(x, c & 0x1f) & 3;
            if (sel == 1) {
                x -= b + acc;
            } else if (sel == 2) {
                acc = ((b | acc) ^ acc & 0xaa) - (Integer.lowestOneBit(acc) ^ x) ^ acc;
            } else if (sel == 3) {
                acc -= (acc | c) ^ acc & 0x398;
            }
            int p = x >> (x & 0x1f);
            x += (Integer.reverseBytes(c) ^ acc) - (Integer.highestOneBit(this.state) ^ x);
            b = p ^ x * p;
            // Slot index masked non-negative and reduced modulo 14; increment (b & 3) + 1 is 1..4.
            out[((Integer.rotateLeft(acc, 5) - b ^ x) & 0x7fffffff) % 14] += (b & 3) + 1;
        }
        return out;
    }

    /**
     * Runs two conditional rounds, derives p and z, takes the gcd of |a| and |b| each raised by a
     * low byte plus 1, and XORs it with p and a rotated z plus q.
     */
    public long pairGcdHash2(int a, int b) {
        int y = a ^ b ^ this.state;
        int reverseBytes = Integer.reverseBytes(y);
        int z = 858603503;
        int x = reverseBytes ^ 0x332d3fef;
        int i = 2;
        while (i > 0) {
            if ((z ^ x) >= 1) {
                // y ^ x XORed into x cancels x, so x becomes y.
                x ^= y ^ x;
            } else {
                z -= y << (y & 0x1f);
            }
            i--;
        }
        // The two y terms cancel, so w is lowestOneBit(a); a = 12 gives 4 and a = 0 gives 0.
        int w = y ^ (Integer.lowestOneBit(a) ^ y);
        int u = x ^ (x ^ z) + z;
        int st = this.state;
        int p = w - z * st - (u + ((u | st) ^ u & 0x2fc)) * st;
        int q = z ^ p;
        long g = Math.abs((long) a) + (p & 0xff) + 1L;
        long h = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm
        while (h != 0) {
            long temp = g % h;
            g = h;
            h = temp;
        }
        // Evaluated as g ^ (p ^ (rotateLeft(z, 27) + q)), the int sign-extended to long.
        return g ^ (p ^ Integer.rotateLeft(z, 27) + q);
    }

    /**
     * Reads the first 64 characters last to first, running four conditional rounds on x and y
     * before folding each character in, and returns a rotated constant plus y, XORed with x. Empty
     * input returns a value built from seedVal and state alone.
     */
    public int mixStringWithSeed(String text, int seedVal) {
        int x = seedVal ^ this.state;
        int y = Integer.reverse(x) ^ 0x332d432a;
        String s = text != null ? text : "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int j = 4;
            while (j > 0) {
                int next = j - 1;
                // (y | y) ^ (y & 0x180) is y with bits 0x180 cleared, which is never above y when
                // y is non-negative.
                if (((y | y) ^ y & 0x180) <= y) {
                    y += Integer.rotateLeft(y, this.state & 0x1f) - (858604330 - this.state);
                } else {
                    x -= Integer.rotateLeft(y, next & 0x1f);
                }
                j--;
            }
            int st = this.state;
            int u = x + (y ^ 0x332d432a ^ y * st);
            // Parsed as ((u ^ ((u + y) * 127)) >>> 10) ^ ((y + ch) * 461).
            int v = (u ^ (u + y) * 127) >>> 10 ^ (y + ch) * 461;
            int w = y - ch;
            // w & 3 is 0..3; values 2 and 3 both replace y with w.
            int mod = w & 3;
            if (mod == 0) {
                v = v - st - (Integer.reverse(v) ^ 0x332d432a);
            } else if (mod == 1) {
                v = v & 0xd9 ^ (ch | v);
            } else {
                y = w;
            }
            x = v + ((y << (v & 0x1f)) - (this.state + v));
            y -= (Integer.bitCount(858604330) ^ x) + 858604296;
        }
        return Integer.rotateLeft(858604330, 27) + y ^ x;
    }

    /**
     * Returns min(length, 32) ints, each mixed from its value and from x, y and z carried across
     * elements; null gives an empty array.
     */
    public int[] mixIntArray(int[] arr) {
        int x = this.state;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 858603747;
        int y = reverseBytes ^ 0x332d40e3;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            int st = this.state;
            int mod = (z + st) * 169 & 3;
            if (mod == 0) {
                x ^= y >> (y & 0x1f);
            } else if (mod == 1) {
                x += (v + y) * 885 ^ (z ^ x);
            } else if (mod == 2) {
                // x ^ x is zero, so z becomes -(z * state).
                z = (x ^ x) - z * st;
            } else if (mod == 3) {
                z ^= z << (y & 0x1f);
            } else {
                x += y + st - (v + y);
            }
            int t = y - ((y | x) ^ y & 0x23e);
            y = t ^ t - st - x * t;
            x = x ^ (x - z ^ Integer.rotateLeft(x, st & 0x1f)) ^ y - z;
            out[i] = Integer.rotateLeft(z, 21) ^ x ^ y;
        }
        return out;
    }

    /**
     * Copies each entry into a LinkedHashMap in the source's iteration order, with key prefix +
     * String.valueOf(key) + a hex suffix from the running mix and value String.valueOf(value). A
     * null key or value becomes "null", a null prefix becomes "", and a later entry whose new key
     * repeats an earlier one replaces it.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int x = this.state;
        int bitCount = Integer.bitCount(x);
        int acc = 858604227;
        int y = bitCount ^ 0x332d42c3;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        String pfx = prefix != null ? prefix : "";
        for (Map.Entry<String, String> e : source.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();
            acc += acc - acc;
            // Parsed as ((acc + hc) * 161) & 3; values 2 and 3 share the final branch.
            int ms = (acc + hc) * 161 & 3;
            if (ms == 0) {
                y += acc >>> (acc & 0x1f);
            } else if (ms == 1) {
                acc -= (y | acc) ^ y & 0x20b;
            } else {
                y ^= (this.state + y) * 641;
            }
            x ^= x - y - (y << (x & 0x1f));
            Integer.highestOneBit(hc);
            for (int j = 0; j < 4; j++) {
                x -= (x << (y & 0x1f)) - (x + acc);
            }
            int st = this.state;
            y -= y * st + (st ^ x);
            // toHexString of a full int gives 1 to 8 lowercase digits and treats negatives as
            // unsigned, so -1 becomes "ffffffff".
            String newKey = pfx + k + Integer.toHexString(Integer.rotateLeft(acc, 18) ^ x ^ y);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Groups up to 32 values, taken last to first, into a TreeMap keyed 0..9, so keys iterate in
     * ascending order. Each list keeps its items in processing order. Items are stored as raw ^ y,
     * not the raw value.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int x = this.state;
        int reverse = Integer.reverse(x);
        int z = 858603454;
        int y = reverse ^ 0x332d3fbe;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int raw = values[len - 1 - i];
            int k = 2;
            // Two rounds folding raw into z and squaring x into y.
            while (k > 0) {
                z ^= x - raw;
                y ^= x * x;
                k--;
            }
            int t = y ^ x + z;
            z += (t + z) * 967;
            y = Integer.rotateRight(t, raw & 0x1f);
            for (int j = 0; j < 4; j++) {
                z = z + (z + y) * 385 + (Integer.reverse(x) ^ y);
            }
            // Sign bit masked off before % 10, so key is 0..9.
            int key = ((Integer.rotateLeft(z, 29) ^ x ^ y) & 0x7fffffff) % 10;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(raw ^ y);
        }
        return buckets;
    }

    /**
     * Scales up to 32 doubles: each output is d[i] * factor / denom, with factor in 1..128 and
     * denom at least 1. Sign is kept, zero stays zero, NaN and infinities pass through, and
     * magnitude grows at most 128 times. Null gives an empty array.
     */
    public double[] scaleDoubles(double[] d) {
        int x = this.state;
        int reverse = Integer.reverse(x);
        int y = 858603556;
        int z = reverse ^ 0x332d4024;
        int len = (d == null) ? 0 : Math.min(d.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE-754 pattern; 1.0 has pattern
            // 0x3FF0000000000000, so bits is 0.
            int bits = (int) Double.doubleToLongBits(d[i]);
            y = (y ^ y + y) - ((this.state + z) * 335 + (z + bits) * 25);
            if (z * y <= x) {
                int t = y ^ ((x | y) ^ x & 0x261);
                y = t + (t - bits);
            } else {
                z -= x + x;
            }
            x ^= (x + x) * 525;
            int k = Integer.rotateLeft(y, 18) ^ x ^ z;
            double factor = (k & 0x7f) + 1.0;
            // Converting to double before Math.abs avoids the int overflow for Integer.MIN_VALUE,
            // giving 2147483648.0.
            double denom = Math.abs((double) z) + 1.0;
            out[i] = d[i] * factor / denom;
        }
        return out;
    }

    /**
     * Mixes a, b and state through three fixed rounds and two conditional rounds and returns
     * (rotateLeft(r, 2) + q) ^ u.
     */
    public int combineInts(int a, int b) {
        int y = b ^ a ^ this.state;
        int bitCount = Integer.bitCount(y);
        int z = 858604241;
        int w = bitCount ^ 0x332d42d1;
        int p = y + (((0x332d42d1 | y) ^ 0x200) + (Integer.bitCount(a) ^ y));
        for (int k = 0; k < 3; k++) {
            // Three rounds; overflow wraps in 32-bit arithmetic.
            z -= (z + w) * 413 - (w + p);
        }
        int q = w ^ z * z;
        for (int k = 0; k < 2; k++) {
            // XOR with z leaves z unchanged only when highestOneBit(state) is 0, that is when
            // state is zero.
            if ((Integer.highestOneBit(this.state) ^ z) == z) {
                p -= (this.state | z) ^ z & 0x375;
            } else {
                z ^= this.state + q + (z >> (k & 0x1f));
            }
        }
        int s = p << (p & 0x1f);
        int r = z + (s - ((p | q) ^ p & 0x35f)) + s;
        int u = p - (p - r - (this.state ^ q));
        return Integer.rotateLeft(r, 2) + q ^ u;
    }

    /**
     * Straight-line mix: h depends only on the bit count of x ^ y ^ state, which lies in 0..32,
     * and x contributes through its lowest and highest set bits and directly in the final sum.
     */
    public int combineWithMask(int x, int y) {
        int h = Integer.bitCount(y ^ x ^ this.state) ^ 0x332d3fbd;
        int p = 0x332d3fbd ^ (Integer.lowestOneBit(x) ^ h);
        Integer.rotateRight(p, h & 0x1f);
        Integer.highestOneBit(x);
        // Three passes subtract state * h each time, 3 * state * h in total.
        for (int k = 0; k < 3; k++) {
            p -= this.state * h;
        }
        int q = p - (Integer.highestOneBit(x) ^ h);
        // Evaluated as (x + q) ^ (state ^ q) ^ (rotateLeft(q, 16) - h).
        return x + q ^ (this.state ^ q) ^ Integer.rotateLeft(q, 16) - h;
    }

    /**
     * Builds a 3-slot histogram over the first 64 characters front to back; each character adds
     * 1..4 to one slot, so the total is between the capped length and four times it.
     */
    public int[] hashIntTriples(String text) {
        int x = this.state;
        int reverse = Integer.reverse(x);
        int z = 858603641;
        int y = reverse ^ 0x332d4079;
        String s = text != null ? text : "";
        int n = Math.min(s.length(), 64);
        int[] out = new int[3];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int k = 0; k < 2; k++) {
                if (z + z > y) {
                    z -= Integer.rotateRight(z, y & 0x1f) ^ ((y | c) ^ y & 0x7f);
                } else {
                    x += Integer.bitCount(x) ^ y;
                }
            }
            int t = y ^ c;
            // (lowestOneBit(state) ^ x) & 3 is 0..3; 2 and 3 share the last branch.
            int sel = (Integer.lowestOneBit(this.state) ^ x) & 3;
            if (sel == 0) {
                z += (z ^ x) + (x + z) * 681;
            } else if (sel == 1) {
                // z ^ z is zero, so z becomes z ^ t.
                z = (z ^ t) + (z ^ z);
            } else {
                x -= c + t ^ ((t | x) ^ t & 0xdb);
            }
            int v = t ^ x * t - ((z | x) ^ z & 0x37e);
            y = v - (Integer.reverse(v) ^ z);
            x -= y ^ z;
            out[((Integer.rotateLeft(z, 31) ^ x ^ y) & 0x7fffffff) % 3] += (y & 3) + 1;
        }
        return out;
    }

    /**
     * Mixes one int with state: three rounds fold b and z into x, then a four-way choice on (y +
     * x) & 3 adjusts y or w before the final combine.
     */
    public int mixSingle(int v) {
        int x = this.state ^ v;
        int b = Integer.bitCount(x) ^ 0x332d4198;
        int z = 858603928 + (Integer.rotateLeft(b, this.state & 0x1f) + (858603928 >>> (b & 0x1f)));
        // Each round sets b to z - k, so after the loop b equals z - 2.
        for (int k = 0; k < 3; k++) {
            x += b * z ^ b << (b & 0x1f);
            b = z - k;
        }
        int rot = Integer.rotateLeft(b, v & 0x1f);
        int dbl = x + x;
        int st = this.state;
        int y = b + (rot ^ dbl) + v ^ (z + st) * 255;
        int w = x + st - (x - z);
        int mod = y + x & 3;
        if (mod == 0) {
            // y - y is zero, so y is reduced by y - st and ends equal to st.
            y -= y - y + (y - st);
        } else if (mod == 1) {
            w ^= x - v;
        } else {
            w += x - v;
        }
        int u = y + dbl * 25;
        return Integer.rotateLeft(w, 16) - u ^ x;
    }

    /**
     * Builds w, p and z from a, b and state, with one branch taken only when a rotation of w
     * equals a, then takes the gcd of |a| and |b| each raised by a low byte plus 1 and XORs it
     * with w and a rotated p plus g.
     */
    public long pairGcdHash3(int a, int b) {
        int y = a ^ b ^ this.state;
        int reverseBytes = Integer.reverseBytes(y);
        int p = 858603489;
        int z = reverseBytes ^ 0x332d3fe1;
        int st = this.state;
        int w = y + (((y | st) ^ y & 0x15) + (st ^ z));
        if (Integer.rotateRight(w, z & 0x1f) == a) {
            w -= w >>> (w & 0x1f);
            p = 0x332d3fe1 ^ w >>> (a & 0x1f);
        } else {
            z -= 858602913;
        }
        int u = z ^ p * z;
        int g = u + (w - a - (this.state + u) * 991);
        // Both gcd operands are at least 1, so the remainder loop ends with a positive value.
        long val = Math.abs((long) a) + (w & 0xff) + 1L;
        long vdiv = Math.abs((long) b) + (p & 0xff) + 1L;
        // Euclid's algorithm
        while (vdiv != 0) {
            long temp = val % vdiv;
            val = vdiv;
            vdiv = temp;
        }
        return val ^ (w ^ Integer.rotateLeft(p, 3) + g);
    }

    /**
     * Walks up to 16 rows in order and up to 16 columns of each in order, skipping null rows, and
     * packs the final x, y and z into one long with z as the unsigned low word.
     */
    public long hashMatrixLongs(int[][] matrix) {
        int x = this.state;
        int bitCount = Integer.bitCount(x);
        int z = 858603601;
        int y = bitCount ^ 0x332d4051;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                // Three passes add x - state each time, 3 * (x - state) in total.
                for (int k = 0; k < 3; k++) {
                    z += x - this.state;
                }
                int m = y + (Integer.bitCount(z) ^ x);
                // m ^ m is zero, so y becomes x - v.
                y = (m ^ m) + (x - v);
                int t = 3;
                do {
                    // Three rounds rotating y by 3, 2 and 1; the signed comparison sends any
                    // negative rotation to the first branch.
                    if (Integer.rotateRight(y, t & 0x1f) < 4) {
                        y = (x + v) * 219 + (y + x);
                    } else {
                        z += this.state + x;
                    }
                } while (--t > 0);
                x -= v * y;
            }
        }
        return (long) (Integer.rotateLeft(z, 20) ^ x ^ y) << 32 ^ z & 0xffffffffL;
    }

    /**
     * Same key and value shaping as prefixMapKeys, using a different running mix for the hex
     * suffix; output keeps the source's iteration order and a repeated new key overwrites the
     * earlier value.
     */
    public Map<String, String> prefixMapEntries(Map<String, String> map, String prefix) {
        int x = this.state;
        int bitCount = Integer.bitCount(x);
        int z = 858604198;
        int y = bitCount ^ 0x332d42a6;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String pfx = prefix != null ? prefix : "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();
            int t = Integer.rotateRight(z, y & 0x1f) + (y - y);
            // Three rounds alternating updates of z and t.
            for (int j = 0; j < 3; j++) {
                int st = this.state;
                z = x - t ^ x >>> (st & 0x1f);
                t -= z - st;
            }
            // The z and t terms cancel, so u equals x.
            int u = t + (x - z + (z - t));
            int v = (z | u) ^ z & 0x9c ^ u;
            if (v - z != x) {
                x = (Integer.bitCount(z) ^ v) - Integer.rotateLeft(v, hc & 0x1f);
                // v cancels, so y becomes z.
                y = v + (z - v);
            } else {
                y = v ^ (v >> (x & 0x1f)) + (v - this.state);
            }
            String newKey = pfx + k + Integer.toHexString(Integer.rotateLeft(z, 23) ^ x ^ y);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Groups up to 32 values, front to back, into lists keyed 0..14; the LinkedHashMap keeps keys
     * in the order each bucket first appears, and items are stored as v ^ y.
     */
    public Map<Integer, List<Integer>> groupIntoBuckets(int[] arr) {
        int x = this.state;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 858603639;
        int y = reverseBytes ^ 0x332d4077;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            z -= (y + x) * 641;
            int t = y ^ (y + y) * 717;
            // t cancels, so y becomes z.
            y = t + (z - t);
            int s = z + v;
            int sel = s & 3;
            int k = 3;
            if (sel == 0) {
                x = (x << (z & 0x1f)) + (z - v);
            } else if (sel == 1) {
                z ^= (x + x) * 637;
            } else if (sel == 2) {
                z ^= s * 407 ^ x * x;
            } else if (sel == 3) {
                y += this.state * x;
            } else {
                x ^= (y | x) ^ y & 0xc2;
            }
            // Three rounds; z - z is zero, so w is y, and y becomes w plus w with its top set bit
            // cleared.
            do {
                int w = y - (z - z);
                y = w + (Integer.highestOneBit(w) ^ w);
            } while (--k > 0);
            int bucket = ((Integer.rotateLeft(z, 28) ^ x ^ y) & 0x7fffffff) % 15;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ y);
        }
        return buckets;
    }

    /**
     * Returns min(length, 32) bytes from h and rot carried across elements, with h seeded from
     * seed ^ state; null gives an empty array.
     */
    public byte[] mixBytesLight(byte[] data, int seed) {
        int h = seed ^ this.state;
        int rot = 0x332d432b ^ Integer.reverse(h);
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // The byte is sign-extended, so 0xFF becomes -1 before mixing.
            int v = data[i];
            int k = 4;
            while (k > 0) {
                h += Integer.reverse(v) ^ h;
                rot += Integer.rotateLeft(rot, rot & 0x1f);
                k--;
            }
            h += (v + rot) * 245;
            // Evaluated as (rotateLeft(h >> shift, 4) + rot) ^ h, keeping the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(h >> (this.state & 0x1f), 4) + rot ^ h);
        }
        return out;
    }

    /**
     * Groups up to 32 values, last to first, into a TreeMap keyed 0..7 in ascending order; items
     * are stored as v ^ y and each list keeps processing order.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] arr) {
        int x = this.state;
        int reverse = Integer.reverse(x);
        int z = 858604267;
        int y = reverse ^ 0x332d42eb;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int v = arr[limit - 1 - i];
            int shift = v & 0x1f;
            int t = y ^ ((z | v) ^ z & 0x1f8 ^ x << shift);
            // Four rounds folding t into z; the shift comes from the value's low five bits.
            for (int j = 0; j < 4; j++) {
                int u = z * t ^ t >>> shift;
                z = u ^ (t + u) * 763 - (this.state + u) * 381;
            }
            Integer.reverse(v);
            y = this.state * x;
            int slot = ((Integer.rotateLeft(z, 31) ^ x ^ y) & 0x7fffffff) % 8;
            List<Integer> list = buckets.get(slot);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(slot, list);
            }
            list.add(v ^ y);
        }
        return buckets;
    }

    /**
     * Derives d, p, q and r from a, b and state, then takes the gcd of |a| and |b| each raised by
     * a low byte plus 1 and XORs it with (rotateLeft(q, 27) + p) ^ r.
     */
    public long pairGcdHash4(int a, int b) {
        int y = a ^ b ^ this.state;
        int bitCount = Integer.bitCount(y);
        int x = 858604120;
        int z = bitCount ^ 0x332d4258;
        int i = 2;
        // XORing a twice restores y, and each pass sets x to z + z, so after the loop y is a ^ b ^
        // state and x is 2z.
        while (i > 0) {
            y ^= a;
            x = z + z;
            i--;
        }
        int d = y - x;
        int p = this.state * d;
        int q = d ^ (Integer.rotateLeft(d, p & 0x1f) ^ y + y);
        for (int j = 0; j < 2; j++) {
            // Both shift and comparison are signed, so a p that shifts to a negative value goes to
            // the else branch.
            if (p << (j & 0x1f) >= j) {
                y ^= (p + a) * 151 - (q - this.state);
            } else {
                q ^= q + q;
            }
        }
        int st = this.state;
        int r = y * st - (y + st) * 63;
        long g = Math.abs((long) a) + (r & 0xff) + 1L;
        long h = Math.abs((long) b) + (q & 0xff) + 1L;
        // Euclid's algorithm
        while (h != 0) {
            long temp = g % h;
            g = h;
            h = temp;
        }
        return g ^ (Integer.rotateLeft(q, 27) + p ^ r);
    }

    /**
     * Folds the first 64 characters front to back into acc, y and z, with one branch per
     * character, and returns (rotateLeft(y, 6) - z) ^ acc; empty input returns a value from n and
     * state alone.
     */
    public int mixStringSum(String text, int n) {
        int acc = n ^ this.state;
        int rot = Integer.reverseBytes(acc);
        int y = 858603582;
        int z = rot ^ 0x332d403e;
        String s = text != null ? text : "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = acc - (acc + z + (z + y));
            y = this.state + y - y * z;
            if ((z + y) * 775 >= t) {
                int u = y + (z * t ^ z + z);
                // t ^ t is zero, so y becomes (-(u + ch)) ^ u.
                y = (t ^ t) - (u + ch) ^ u;
            } else {
                z ^= y + t;
            }
            acc = t + (ch + y) + z;
        }
        return Integer.rotateLeft(y, 6) - z ^ acc;
    }

    /**
     * Branch-free mix of x, y and state, ending in a five-way XOR.
     */
    public int combinePair(int x, int y) {
        int v = y ^ x ^ this.state;
        int k = (Integer.reverseBytes(v) ^ 0x332d3fcb) + (v + 1) * 895 + (v << (this.state & 0x1f));
        // Parsed as k << ((constant - (rotateLeft(k, 11) + k * constant)) & 0x1f) plus 2k, because
        // minus binds tighter than &.
        int m = (k << (858603467 - (Integer.rotateLeft(k, 11) + k * 858603467) & 0x1f)) + (k + k);
        int r = k - (m * k ^ (Integer.lowestOneBit(this.state) ^ k));
        return x ^ k ^ v ^ Integer.rotateLeft(m, 22) ^ r;
    }

    /**
     * Returns min(length, 32) ints; each input enters through c after a byte reversal, and x, b
     * and c carry across elements. Null gives an empty array.
     */
    public int[] mixIntsAlt(int[] data) {
        int x = this.state;
        int reverse = Integer.reverse(x);
        int c = 858603716;
        int b = reverse ^ 0x332d40c4;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            c -= Integer.reverseBytes(data[i]) ^ x;
            Integer.rotateLeft(x, x & 0x1f);
            for (int j = 0; j < 2; j++) {
                x -= b >> (this.state & 0x1f);
            }
            // x cancels, so t equals b.
            int t = x ^ (b ^ x);
            x = t - ((t >>> (t & 0x1f)) - Integer.rotateRight(t, b & 0x1f))
                    + c * c;
            // Output combines rotateLeft(c, 4), x and b by XOR.
            out[i] = Integer.rotateLeft(c, 4) ^ x ^ b;
        }
        return out;
    }
}
