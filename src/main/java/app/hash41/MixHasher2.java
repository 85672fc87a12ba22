/*
 * Provides a set of independent, deterministic mixing routines that all read the shared state
 * field and never write it. Each public method seeds a few local registers from state and a
 * per-method constant, often through a transform of state such as its bit count, byte reversal or
 * bit reversal. It then walks a capped prefix of its input (64 characters, 32 array items, 16 by
 * 16 matrix cells or 64 outputs) and updates the registers with add, xor, rotate and multiply
 * steps that wrap on overflow. The registers then become the output: chunk boundaries, printable
 * characters, packed longs, sorted or bucketed ints, tagged map keys or scaled doubles. No method
 * calls another in this class and none changes anything a later call reads, so calls may come in
 * any order and equal state and input give equal results.
 */
package app.hash41;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.mixing.IntMixer;

/**
 * Deterministic hash-mixing routines driven by a fixed integer state.
 * Every call starts from {@code state} and never changes it, so results
 * are fully reproducible for the same input.
 */
public final class MixHasher2 {

    // Upper bound on the number of characters read from an input string.
    private static final long CHUNK_SIZE = 64;

    /**
     * Every method reads this value and none assigns it. Because it is public and not final, a
     * caller that changes it between calls changes every later result, and a change during a call
     * can mix old and new values, since most methods read it more than once.
     */
    public int state;
    public final long salt;

    /**
     * Every instance starts from the same fixed state, so two fresh instances give identical
     * results for identical input.
     */
    public MixHasher2() {
        this.salt = 802564218L;
        this.state = 276048;
    }

    /**
     * Split the reversed string (first 64 chars) into chunks at hash-chosen points.
     */
    public String[] splitChunks(String text) {
        int s = state;
        Integer.reverse(s);
        if (text == null) text = "";
        // The long minimum is cast back to int, so len is 0..64, and a null or empty text yields
        // an empty array.
        int len = (int) Math.min(text.length(), CHUNK_SIZE);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int h = 802564373;
        for (int i = 0; i < len; i++) {
            // Characters are read from the end of the capped prefix: for "abc", i=0 reads 'c' and
            // i=2 reads 'a', so the chunks hold the prefix reversed.
            int bc = text.charAt(len - 1 - i);
            int rounds = 2;
            int t;
            // The body runs twice (rounds goes 2, then 1, then stops), and t keeps the value of
            // the last evaluation.
            do {
                t = (Integer.highestOneBit(state) ^ h) + (s ^ state ^ h);
            } while (--rounds > 0);
            // Precedence makes this (h | h) ^ (h & 0x1bc) ^ t; h | h is h, so the first two terms
            // clear the 0x1bc bits of h before t is folded in.
            int k = (h | h) ^ h & 0x1bc ^ t;
            // s becomes 2s + state, wrapping on overflow, so every later selector depends on all
            // earlier steps.
            s += s + state;
            // sel is taken from the two low bits of s after its 0x151 bits are cleared, and it
            // picks which register this step updates.
            int sel = ((s | s) ^ s & 0x151) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        k += (state + s) * 641 + Integer.rotateRight(k, s & 0x1f);
                    } else {
                        k ^= (h ^ h) + (h ^ bc);
                    }
                } else {
                    s = Integer.highestOneBit(s) ^ h;
                }
            } else {
                h ^= Integer.rotateRight(k, k & 0x1f);
            }
            // Runs on every step whichever branch ran, so h always absorbs k rotated by k's own
            // low five bits before the split test.
            h += Integer.rotateLeft(k, k & 0x1f);
            // The character is appended before the boundary test, so a chunk ends with the
            // character that triggered the split, and no chunk is empty.
            cur.append((char)(bc));
            // Precedence reads ((rotl(h, 8) + k) ^ s) & 2; a clear bit 1 closes the current chunk.
            if (((Integer.rotateLeft(h, 8) + k ^ s) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing chunk that no boundary closed; joining all chunks in order gives
        // back the reversed prefix.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Compute the running hash over an int array (up to 32 values); emit each accumulator.
     */
    public long[] cumulativeHashes(int[] xs) {
        int s = state;
        int rb = Integer.reverseBytes(s);
        int h = 802564485;
        int k = rb ^ 0x2fd62985;
        // At most 32 elements are read. A null array yields an empty result, and the output has
        // exactly one slot per element read.
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int xi = xs[i];
            // Shift amounts here are masked to 0..31, the range Java uses for int shifts anyway.
            int t = (s + k) * 151 - (k >>> (h & 0x1f));
            int u = t ^ (Integer.rotateRight(t, t & 0x1f) ^ t - state);
            // Three rounds with r = 3, 2, 1. Each adds k to h and sets k to 2k + r + rotl(u, h &
            // 0x1f), so the round number enters the mix.
            for (int r = 3; r > 0; r--) {
                h += k;
                k += k + r + Integer.rotateLeft(u, h & 0x1f);
            }
            Integer.rotateLeft(u, state & 0x1f);
            s = (k + k) * 607 ^ Integer.rotateLeft(k, state & 0x1f);
            // The product h * k wraps as an int and is compared signed, so a large product can
            // turn negative and take the first branch.
            if (h * k < xi) {
                k -= k + h - (Integer.reverseBytes(state) ^ s);
                s ^= (h ^ state) + s * xi;
            } else {
                Integer.rotateRight(h, state & 0x1f);
            }
            // h is rebuilt from k and the current element, so the element reaches the packed word
            // through both h and k.
            h = k * xi;
            // The high half is (rotl(h, 30) - k) ^ s and the low half is h read as unsigned. The
            // word is subtracted from acc, so acc wraps silently on long overflow.
            acc -= (long) (Integer.rotateLeft(h, 30) - k ^ s) << 32 ^ h & 0xffffffffL;
            // Stored after every update, so out[0] covers xs[0] alone and out[n-1] covers the
            // whole capped array.
            out[i] = acc;
        }
        return out;
    }

    /**
     * Split the reversed string (first 64 chars) into chunks at hash-chosen points.
     */
    public String[] splitKeyed(String text) {
        // Seeds k from the bit-reversed state; s keeps changing across characters, and both feed
        // the split test.
        int s = state;
        int rev = Integer.reverse(s);
        int h = 802564257;
        int k = rev ^ 0x2fd628a1;
        if (text == null) text = "";
        int len = (int) Math.min(text.length(), CHUNK_SIZE);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads the capped prefix back to front, as in the other reversed splitters.
            int bc = text.charAt(len - 1 - i);
            int t = k + h * k;
            // Three rounds (next = 2, 1, 0) fold h and s into t and rotate h into s; s carries
            // over to the next character.
            for (int r = 3; r > 0; r--) {
                int next = r - 1;
                // Precedence reads ((h | s) ^ (h & 0x1dd)) + (h + s) * 381.
                t ^= ((h | s) ^ h & 0x1dd) + (h + s) * 381;
                s ^= Integer.rotateRight(h, s & 0x1f) ^ s + next;
            }
            int u = t + (state ^ t);
            // The character's low five bits choose the rotation and shift below; for example 'A'
            // (65) gives shift 1.
            int shift = bc & 0x1f;
            k = u + Integer.rotateLeft(s, shift);
            // Precedence makes this 3 & (s << shift). Any shift of 2 or more leaves the two low
            // bits zero, so sel is 0 and s becomes k >> shift.
            int sel = 3 & s << shift;
            if (sel != 0) {
                if (sel != 1) {
                    // The two h terms cancel, so h becomes the highest set bit of the character;
                    // for 'A' (65) that is 64.
                    h ^= Integer.highestOneBit(bc) ^ h;
                } else {
                    // Sets h to 2h - bc.
                    h += h - bc;
                }
            } else {
                s = k >> shift;
            }
            cur.append((char)(bc));
            // This splitter tests bit 2 (value 4) of ((rotl(h, 30) + k) ^ s).
            if (((Integer.rotateLeft(h, 30) + k ^ s) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Split the string (first 64 chars, in order) into chunks at hash-chosen points.
     */
    public List<String> chunkList(String text) {
        int s = state;
        int rev = Integer.reverse(s);
        int h = 802564895;
        int k = rev ^ 0x2fd62b1f;
        if (text == null) text = "";
        int len = (int) Math.min(text.length(), CHUNK_SIZE);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read front to back, so the chunks concatenate to the prefix in its
            // original order.
            int bc = text.charAt(i);
            int shift = k & 0x1f;
            // Precedence reads h ^ ((k ^ h) - rotr(h, shift)).
            int t = h ^ (k ^ h) - Integer.rotateRight(h, shift);
            int sel = k + k & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        s = (s ^ t) + (t + bc);
                    } else {
                        k ^= Integer.rotateLeft(t, s & 0x1f) ^ (Integer.reverseBytes(t) ^ t);
                    }
                } else {
                    k += Integer.rotateRight(k, shift) + (state + t) * 215;
                }
            } else {
                t = s * bc - (Integer.reverse(t) ^ k);
            }
            // s + s + (s - s) is 2s, so h becomes t + 2s.
            h = t + (s + s + (s - s));
            // Each of the four rounds rebuilds s from k alone as k with the 0xda bits cleared, and
            // h absorbs lowestOneBit(state) ^ h ^ (s << (k & 0x1f)) four times.
            for (int r = 0; r < 4; r++) {
                s = (k | k) ^ k & 0xda;
                h += Integer.lowestOneBit(state) ^ h ^ s << (k & 0x1f);
            }
            // s is reset from state and k, so the split test sees state directly.
            s ^= (state + k) * 393;
            cur.append((char)(bc));
            // Both bit 0 and bit 1 of rotl(h, 17) ^ s ^ k must be clear for a split.
            if (((Integer.rotateLeft(h, 17) ^ s ^ k) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Split the reversed string (first 64 chars) into chunks at hash-chosen points.
     */
    public List<String> chunkByMask(String text) {
        int s = state;
        // k starts from the byte-reversed state, while s starts from state itself.
        int rb = Integer.reverseBytes(s);
        int h = 802565053;
        int k = rb ^ 0x2fd62bbd;
        if (text == null) text = "";
        int len = (int) Math.min(text.length(), CHUNK_SIZE);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int bc = text.charAt(len - 1 - i);
            // h mixes with two rotations of itself, one by the low bits of s and one by its own,
            // before anything else reads it.
            h ^= Integer.rotateLeft(h, s & 0x1f) + Integer.rotateLeft(h, h & 0x1f);
            int shift = h & 0x1f;
            // Precedence reads k - (rotl(k, shift) ^ (k << (k & 0x1f))).
            int t = k - (Integer.rotateLeft(k, shift) ^ k << (k & 0x1f));
            // t is shifted unsigned by its own low five bits; for example t = 0x23 shifts by 3 and
            // gives 4.
            int u = t >>> (t & 0x1f);
            // A signed comparison decides between updating h and k together and rebuilding k from
            // u, s and state.
            if ((Integer.highestOneBit(s) ^ h) >= u) {
                h ^= Integer.rotateRight(u, shift);
                k = s * h + (u + h);
            } else {
                k = u - (s - state);
            }
            cur.append((char)(bc));
            // Mask 7 needs three clear bits, so a chunk closes only when bits 0-2 of ((rotl(h, 30)
            // + k) ^ s) are all zero.
            if (((Integer.rotateLeft(h, 30) + k ^ s) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Derive mixed values from the ints and selection-sort them.
     */
    public int[] selectionSortInts(int[] xs, boolean descending) {
        int s = state;
        int bits = Integer.bitCount(s);
        int h = 802564397;
        // k's start depends on state only through its count of set bits.
        int k = bits ^ 0x2fd6292d;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int xi = xs[i];
            int t = h + (s << (k & 0x1f));
            int prod = s * k;
            int sel = prod & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t ^= Integer.rotateRight(k, xi & 0x1f) - (s - k);
                } else {
                    // k + k - (t ^ t) is 2k, so this sets k to -k.
                    k -= k + k - (t ^ t);
                }
            } else {
                t += prod + (k + k);
            }
            // When the low five bits of s are 0, the shift is 0 and s becomes s - s = 0.
            s -= s >>> (s & 0x1f);
            if (k >= t) {
                k += Integer.highestOneBit(t) ^ k;
            }
            int u = k - state;
            // Precedence reads (u - u) ^ (k << (xi & 0x1f)); u - u is 0, so h is k shifted left by
            // the element's low five bits.
            h = u - u ^ k << (xi & 0x1f);
            // Precedence reads (rotl(h, 11) + k) ^ s; these mixed values, not the inputs, are what
            // gets sorted.
            out[i] = Integer.rotateLeft(h, 11) + k ^ s;
        }
        // Selection sort: each pass finds the smallest (or, when descending, the largest) of
        // out[i..n-1] and swaps it to i, using at most 32*31/2 = 496 comparisons.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison leaves best at the earliest of equal values; with plain
                // ints this makes no visible difference.
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) best = j;
            }
            // When best equals i, the swap writes the same value back.
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Split the reversed string (first 64 chars) into chunks at hash-chosen points.
     */
    public String[] splitWithMix(String text) {
        int s = state;
        int bits = Integer.bitCount(s);
        int h = 802564948;
        // k depends on state only through its bit count.
        int k = bits ^ 0x2fd62b54;
        if (text == null) text = "";
        int len = (int) Math.min(text.length(), CHUNK_SIZE);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int bc = text.charAt(len - 1 - i);
            s -= Integer.rotateRight(h, k & 0x1f);
            // Precedence reads k ^ ((h + h) * 931).
            int t = k ^ (h + h) * 931;
            h += h ^ s;
            for (int r = 0; r < 2; r++) {
                // Precedence reads s += (s << (s & 0x1f)) ^ ((state | s) ^ (s & 0x377)); both
                // rounds use the same t.
                s += s << (s & 0x1f) ^ ((state | s) ^ s & 0x377);
                // The arithmetic shift keeps t's sign, so a negative t subtracts a negative
                // amount.
                h -= t >> (t & 0x1f);
            }
            int sel = ((h | h) ^ h & 0xe) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        s ^= Integer.reverse(bc) ^ t ^ Integer.rotateRight(h, bc & 0x1f);
                    } else {
                        s += h + bc - (t + bc) * 783;
                    }
                } else {
                    h -= (t | t) ^ t & 0x214 ^ s - h;
                }
            } else {
                t += h * s;
            }
            // Precedence reads t ^ (h + s).
            int u = t ^ h + s;
            // The square u * u wraps as an int.
            k = u + (((u | s) ^ u & 0x37e) - u * u);
            cur.append((char)(bc));
            // A split needs bits 0 and 1 of rotl(h, 31) ^ s ^ k both clear.
            if (((Integer.rotateLeft(h, 31) ^ s ^ k) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Fold the reversed string into printable ASCII characters (32..95), one per input char.
     */
    public String scrambleToAscii(String text) {
        int s = state;
        // h starts from the bit-reversed state, and s from state itself.
        int h = Integer.reverse(s) ^ 0x2fd62968;
        if (text == null) text = "";
        int len = (int) Math.min(text.length(), CHUNK_SIZE);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int bc = text.charAt(len - 1 - i);
            // In each of three rounds, s steps by a wrapped multiply and loses h's top 24 bits,
            // then h becomes s shifted arithmetically by state's low five bits.
            for (int r = 0; r < 3; r++) {
                s -= (802564456 + s) * 941 - (h >>> 8);
                h = s >> (state & 0x1f);
            }
            for (int r = 0; r < 1; r++) {
                h = 802564456 - h;
            }
            // Precedence reads ((h & 0x1d4) ^ h) + (s << (bc & 0x1f)). The character enters only
            // as the shift amount, so 'A' (65) and 'a' (97) both shift by 1.
            h = (h & 0x1d4 ^ (h | h)) + (s << (bc & 0x1f));
            s += Integer.highestOneBit(h) ^ 0x2fd62968 ^ (state ^ 0x2fd62968);
            // Six low bits plus 32 give a character in 32..95: 0 maps to a space and 63 to '_'.
            // The output has one character per character read.
            out.append((char) (((Integer.rotateLeft(802564456, 20) ^ s ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Euclidean-style hash driven by a pair of input values.
     */
    public long gcdHash(int a, int b) {
        // a ^ b is symmetric, so swapping a and b gives the same seed; a later enters alone
        // through w.
        int rev = Integer.reverse(a ^ b ^ state);
        int h = 802564575;
        int k = rev ^ 0x2fd629df;
        int rounds = 2;
        int t;
        // The do-while body runs twice.
        do {
            t = Integer.reverseBytes(k) ^ h ^ h * h;
            h += state ^ t;
        } while (--rounds > 0);
        int u = h + (Integer.rotateLeft(h, h & 0x1f) + Integer.rotateRight(t, state & 0x1f));
        int v = t - (u >>> (state & 0x1f) ^ (t + k) * 589);
        int w = k + a;
        int x = v ^ w * 519;
        int y = u + (k ^ k);
        int z = y + (w * 247 + (y + k));
        // Widening to long before abs keeps Integer.MIN_VALUE positive (2147483648), and adding a
        // low byte plus 1 makes ah at least 1.
        long ah = Math.abs((long) a) + (x & 0xff) + 1L;
        long bh = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm. bh is at least 1 on entry, so the loop ends with ah as the gcd; for
        // example ah=12, bh=8 gives 12%8=4, then 8%4=0, leaving 4.
        while (bh != 0) { long tmp = ah % bh; ah = bh; bh = tmp; }
        // The int term x ^ (rotl(z, 24) + k) is sign-extended to long. The gcd stays below 2^32,
        // so the top 32 bits of the result are all ones or all zeros, following that int's sign.
        return ah ^ (x ^ Integer.rotateLeft(z, 24) + k);
    }

    /**
     * Mix a single int with the state.
     */
    public int mixInt(int entropy) {
        int t = state ^ entropy;
        // bitCount is 0..32, so it alters only the low six bits of the constant.
        int h = Integer.bitCount(t) ^ 0x2fd62880;
        // Precedence reads 0x2fd62880 ^ (t + t).
        int k = 0x2fd62880 ^ t + t;
        int u = t - (entropy + h) * 197;
        // Precedence reads ((h + u) * 829) & 3.
        int sel = (h + u) * 829 & 3;
        int v;
        if (sel != 0) {
            if (sel != 1) {
                // For sel 2 or 3, h is replaced and k is left alone.
                h = u << (state & 0x1f);
            } else {
                v = k + h - (k ^ u);
                k ^= v;
            }
        } else {
            v = k - u;
            k ^= v;
        }
        // In each of three rounds, u grows by (u ^ h) - (reverse(h) ^ u), while k drops by 2, 1
        // and 0, so by 3 in total.
        for (int r = 3; r > 0; r--) {
            int next = r - 1;
            u += (u ^ h) - (Integer.reverse(h) ^ u);
            k -= next;
        }
        int w = h + (state + h + k * h);
        // Precedence reads (rotl(k, 13) - w) ^ u.
        return Integer.rotateLeft(k, 13) - w ^ u;
    }

    /**
     * Fold a long[] (up to 32 values, last first) into a single long.
     */
    public long foldLongs(long[] xs) {
        int s = state;
        int bits = Integer.bitCount(s);
        int h = 802564744;
        int k = bits ^ 0x2fd62a88;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements are visited last to first: with n = 3, i = 0 reads xs[2].
            long v = xs[n - 1 - i];
            // Precedence reads v ^ (v >>> 32), so vh is the XOR of the long's two halves.
            int vh = (int) (v ^ v >>> 32);
            int t = (k + s) * 407 ^ (s ^ h);
            int u = h - (s * t ^ s + vh);
            // s is zero from here in this step, so the test below checks whether (u + state) * 255
            // wraps to exactly 0.
            s -= s;
            k = (u + state) * 255 == s ? t ^ ((u | state) ^ u & 0x212) - (s - state) : Integer.highestOneBit(t) ^ s;
            h = (u - (k >>> (vh & 0x1f)) ^ s) + (state + s);
            // In each of three rounds, s accumulates a k and vh mix and h adds the new s.
            for (int r = 0; r < 3; r++) {
                s += (k ^ s) - ((k | vh) ^ k & 0x131);
                h += s;
            }
        }
        // The high half is (rotl(h, 20) + k) ^ s and the low half is h read as unsigned. An empty
        // or null array returns a value fixed by state alone.
        return (long) (Integer.rotateLeft(h, 20) + k ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Encode the reversed string as printable ASCII characters (32..95).
     */
    public String encodeChars(String text) {
        int s = state;
        Integer.reverseBytes(s);
        if (text == null) text = "";
        int n = (int) Math.min(text.length(), CHUNK_SIZE);
        StringBuilder out = new StringBuilder();
        int h = 802564423;
        for (int i = 0; i < n; i++) {
            int bc = text.charAt(n - 1 - i);
            // Precedence reads (h + h) ^ (h >> (state & 0x1f)).
            int p = h + h ^ h >> (state & 0x1f);
            for (int r = 0; r < 2; r++) {
                // Two rounds; each either xors state ^ s into h or steps s by p and its rotation,
                // depending on the comparison.
                if ((Integer.highestOneBit(s) ^ h) != s) {
                    h ^= state ^ s;
                } else {
                    s += (Integer.highestOneBit(r) ^ p) + Integer.rotateLeft(p, s & 0x1f);
                }
            }
            int t = p + (p - s + (state ^ s));
            for (int r = 0; r < 4; r++) {
                // Precedence reads t + ((t - bc) ^ (s + s)); the character enters t in each of the
                // four rounds.
                int u = t + (t - bc ^ s + s);
                // (u | u) ^ (u & 0x3bf) is u with the 0x3bf bits cleared.
                t = u ^ ((u | u) ^ u & 0x3bf) + (state ^ s);
            }
            h += h - h;
            // The low six bits of (rotl(h, 7) - t) ^ s, plus 32, give a character in 32..95.
            out.append((char) (((Integer.rotateLeft(h, 7) - t ^ s) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Compute the running hash over an int array (up to 32 values); emit each accumulator.
     */
    public long[] prefixHashes(int[] xs) {
        int s = state;
        int rev = Integer.reverse(s);
        int h = 802564948;
        int k = rev ^ 0x2fd62b54;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int xi = xs[i];
            // Precedence reads h ^= (s ^ xi) - (s << (k & 0x1f)).
            h ^= (s ^ xi) - (s << (k & 0x1f));
            int t = s ^ state;
            for (int r = 0; r < 3; r++) {
                // h + h may wrap negative, so the signed comparison is on the doubled value.
                if (h + h > k) {
                    k ^= (t | h) ^ t & 0x14;
                } else {
                    k = Integer.rotateRight(t, t & 0x1f);
                }
            }
            // Precedence reads (t & 0x1fc) ^ (state | t) ^ (k ^ h).
            for (int r = 0; r < 2; r++) {
                t = t & 0x1fc ^ (state | t) ^ (k ^ h);
            }
            // h ^ h is 0, and lowestOneBit(t) ^ t clears t's lowest set bit; for t=12, 12^4=8, so
            // s = 20.
            s = t + ((Integer.lowestOneBit(t) ^ t) + (h ^ h));
            int u = k ^ (k - h ^ h + h);
            k = u - (xi ^ u ^ Integer.rotateRight(u, s & 0x1f));
            // acc is xored rather than added, so out[i] ^ out[i-1] recovers the packed word for
            // element i alone.
            acc ^= (long) (Integer.rotateLeft(h, 18) ^ s ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produce a deterministic stream of up to 64 long values.
     */
    public List<Long> hashSequence(int count) {
        int t = state ^ count;
        int rev = Integer.reverse(t);
        int h = 802564553;
        int k = rev ^ 0x2fd629c9;
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64: a negative count gives an empty list and 100 gives 64. The
        // raw count still seeds t, so 64 and 100 produce different values.
        int capped = Math.min(64, Math.max(0, count));
        for (int i = 0; i < capped; i++) {
            h -= k ^ state;
            int u = k + (state + h ^ Integer.rotateRight(h, k & 0x1f));
            for (int r = 0; r < 4; r++) {
                // t is not updated inside the loop, so every element mixes the same t.
                u ^= t >> (h & 0x1f);
                h -= (u + u) * 257;
            }
            // Precedence reads (u - (u ^ h)) ^ (h with its 0x2d5 bits cleared).
            k = u - (u ^ h) ^ ((h | h) ^ h & 0x2d5);
            // The high half is (rotl(h, 22) - k) ^ t and the low half is h read as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 22) - k ^ t) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Derive mixed values from the ints and selection-sort them.
     */
    public int[] sortIntsMixed(int[] xs, boolean descending) {
        int s = state;
        int rev = Integer.reverse(s);
        int h = 802565153;
        int k = rev ^ 0x2fd62c21;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int xi = xs[i];
            // The product of state and the current h picks this step's update.
            int sel = state * h & 3;
            if (sel != 0) {
                if (sel != 1) {
                    k ^= h * s;
                } else {
                    h += Integer.rotateRight(h, k & 0x1f) ^ state * s;
                }
            } else {
                s ^= (h + h) * 973;
            }
            for (int r = 0; r < 3; r++) {
                // Each of three rounds compares bitCount(h) ^ k with h, signed, and xors one of
                // two mixes into s.
                s ^= (Integer.bitCount(h) ^ k) < h ? (s ^ k) + (s << (h & 0x1f))
                        : Integer.rotateLeft(h, h & 0x1f) ^ s * s;
            }
            int t = s ^ k + s;
            // Precedence reads t ^ ((t ^ h) - rotr(t, t & 0x1f)).
            int u = t ^ (t ^ h) - Integer.rotateRight(t, t & 0x1f);
            k = (k ^ (Integer.reverseBytes(k) ^ h)) + u * h;
            s = h * k;
            // Each mixed value joins the array; the sort below orders these values, not xs.
            out[i] = Integer.rotateLeft(h, 7) ^ s ^ k;
        }
        // Same selection sort as in selectionSortInts; ties keep the earliest position as best.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Euclidean-style hash driven by a pair of input values.
     */
    public long pairGcdHash(int a, int b) {
        int t = a ^ b ^ state;
        int h = Integer.reverse(t) ^ 0x2fd62c57;
        // Precedence reads (0x2fd62c57 | h) ^ 0x43.
        int k = (0x2fd62c57 | h) ^ 0x43;
        int u = h ^ ((k | k) ^ k & 0x348) - (t - k);
        // k ^ k is 0, so each of three rounds sets u to v ^ rotl(t, v & 0x1f).
        for (int r = 0; r < 3; r++) {
            int v = u >> (u & 0x1f) ^ Integer.rotateLeft(k, state & 0x1f);
            u = v ^ Integer.rotateLeft(t, v & 0x1f) - (k ^ k);
        }
        int w = t - (Integer.rotateLeft(t, t & 0x1f) ^ (t + u) * 563) + (u >>> (k & 0x1f));
        int x = u ^ (u + a) * 959 + Integer.rotateLeft(k, a & 0x1f);
        // The low bytes of w and k, plus 1, keep both operands at least 1, so the Euclid loop
        // never divides by zero.
        long ah = Math.abs((long) a) + (w & 0xff) + 1L;
        long bh = Math.abs((long) b) + (k & 0xff) + 1L;
        while (bh != 0) { long tmp = ah % bh; ah = bh; bh = tmp; }
        // Precedence reads ah ^ (w ^ (rotl(k, 25) - x)), with the int part sign-extended.
        return ah ^ (w ^ Integer.rotateLeft(k, 25) - x);
    }

    /**
     * Spread the string's characters over four counting buckets.
     */
    public int[] bucketCounts(String text) {
        int s = state;
        int bits = Integer.bitCount(s);
        int h = 802565033;
        int k = bits ^ 0x2fd62ba9;
        if (text == null) text = "";
        int n = (int) Math.min(text.length(), CHUNK_SIZE);
        // Four counters start at zero; an empty or null text returns all zeros.
        int[] buckets = new int[4];
        for (int i = 0; i < n; i++) {
            int bc = text.charAt(i);
            for (int r = 0; r < 1; r++) {
                // x ^ h != h holds exactly when x is nonzero, so the first branch runs whenever s
                // has any set bit.
                if ((Integer.bitCount(s) ^ h) != h) {
                    h ^= (k + k) * 481 - (h + s);
                } else {
                    s += h + k;
                }
            }
            int t = k - s;
            // Precedence reads k ^= (k + bc) ^ ((state | s) ^ (s & 0x25e)).
            k ^= k + bc ^ ((state | s) ^ s & 0x25e);
            h = t << (bc & 0x1f);
            // Clearing the sign bit before % 4 keeps the index in 0..3. Each character adds 1 to 4
            // (k's two low bits plus 1), so the total over all buckets lies between n and 4n.
            buckets[((Integer.rotateLeft(h, 15) ^ s ^ k) & 0x7fffffff) % 4] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Group ints into ten deterministic buckets (modulo keying).
     */
    public Map<Integer, List<Integer>> groupMod10(int[] xs) {
        int s = state;
        int bits = Integer.bitCount(s);
        int h = 802564763;
        int k = bits ^ 0x2fd62a9b;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        // TreeMap iterates buckets in ascending order, and a bucket no element reached is absent
        // rather than empty.
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int[] stash = new int[2];
            int xi = xs[i];
            // Precedence reads ((s + rotr(h, k & 0x1f)) ^ (state ^ k)) - xi.
            s = (s + Integer.rotateRight(h, k & 0x1f) ^ (state ^ k)) - xi;
            k ^= Integer.reverseBytes(xi) ^ h;
            stash[0] = h + h;
            stash[1] = k * k;
            for (int r = 0; r < 2; r++) {
                // Two rounds, the first reading h + h and the second k * k from stash.
                s += (k + k) * 827 - ((stash[r] | k) ^ k & 0x21);
            }
            h += s * h - ((k | h) ^ k & 0x11b);
            // The sign bit is cleared, then % 10 gives 0..9; a masked value of 1234 lands in
            // bucket 4.
            int idx = ((Integer.rotateLeft(h, 14) + k ^ s) & 0x7fffffff) % 10;
            List<Integer> bk = m.get(idx);
            if (bk == null) { bk = new ArrayList<>(); m.put(idx, bk); }
            // The stored value is xi ^ k, not xi, and each list keeps input order.
            bk.add(xi ^ k);
        }
        return m;
    }

    /**
     * Split the reversed string (first 64 chars) into chunks at hash-chosen points.
     */
    public String[] splitMixed(String text) {
        int s = state;
        int bits = Integer.bitCount(s);
        int h = 802564425;
        int k = bits ^ 0x2fd62949;
        if (text == null) text = "";
        int len = (int) Math.min(text.length(), CHUNK_SIZE);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int bc = text.charAt(len - 1 - i);
            // Precedence reads k ^ (((h | state) ^ (h & 0x2d4)) + (highestOneBit(state) ^ k)).
            int t = k ^ ((h | state) ^ h & 0x2d4) + (Integer.highestOneBit(state) ^ k);
            for (int r = 3; r > 0; r--) {
                int next = r - 1;
                // (h ^ next) != next holds exactly when h is nonzero, and then h becomes 2h +
                // state.
                if ((h ^ next) != next) {
                    h += state + h;
                } else {
                    s += (t >>> (state & 0x1f)) + h * h;
                }
            }
            k = t - (Integer.rotateRight(h, state & 0x1f) + (h ^ bc));
            // When the low five bits of s are zero, the shift is 0 and s doubles.
            s += s >>> (s & 0x1f);
            for (int r = 0; r < 2; r++) {
                s = s - bc - Integer.rotateRight(k, k & 0x1f);
                // Precedence reads h += (s with the 0x1ee bits cleared) ^ (k * s).
                h += (s | s) ^ s & 0x1ee ^ k * s;
            }
            cur.append((char)(bc));
            // This splitter tests bit 1 of (rotl(h, 12) - k) ^ s.
            if (((Integer.rotateLeft(h, 12) - k ^ s) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Fold an int matrix (up to 16x16) into a single long.
     */
    public long foldMatrix(int[][] m) {
        int s = state;
        int bits = Integer.bitCount(s);
        int h = 802564757;
        int k = bits ^ 0x2fd62a95;
        // At most 16 rows and 16 cells per row are read, and rows may differ in length, so at most
        // 256 cells feed the fold.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            // A null row adds nothing and does not stop later rows.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                int t = k - Integer.rotateRight(k, state & 0x1f);
                int shift = h & 0x1f;
                // Precedence reads (h >>> shift) & 3, with the shift taken from h's own low bits.
                int sel = h >>> shift & 3;
                if (sel != 0) {
                    if (sel != 1) {
                        if (sel != 2) {
                            if (sel == 3) {
                                h += h >>> (s & 0x1f) ^ v + s;
                            }
                        } else {
                            s += t ^ h ^ state * t;
                        }
                    } else {
                        h = s * s;
                    }
                } else {
                    s -= t >> shift;
                }
                // s ^ s is 0, so k becomes the negation of rotl(s, h & 0x1f).
                k = (s ^ s) - Integer.rotateLeft(s, h & 0x1f);
                for (int q = 0; q < 2; q++) {
                    // In each of two rounds, s is rebuilt from its shifted self plus h squared,
                    // and k absorbs s with the 0x240 bits cleared, xored with state | s.
                    s = (s >> (state & 0x1f)) + h * h;
                    k ^= (state | s) ^ s & 0x240;
                }
                h = Integer.lowestOneBit(state) ^ k;
                s += Integer.rotateLeft(h, k & 0x1f) + (s - h);
            }
        }
        // With no cells read, h, k and s keep their seeds, so the result depends on state alone.
        return (long) (Integer.rotateLeft(h, 23) + k ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mix a single int with the state.
     */
    public int mixValue(int x) {
        int t = state ^ x;
        int bits = Integer.bitCount(t);
        int h = 802565113;
        int k = bits ^ 0x2fd62bf9;
        int s = state;
        // Precedence reads (k >>> (s & 0x1f)) & 3, which gives 0..3.
        int sel = k >>> (s & 0x1f) & 3;
        int u;
        if (sel != 0) {
            if (sel == 1) {
                k -= (s | t) ^ t & 0x28;
            } else if (sel == 2) {
                // Rebuilds t from k and the old t; the rounds below use this value.
                t = 802565113 - k - (t + t) * 797;
            } else if (sel == 3) {
                h = t;
            } else {
                u = Integer.rotateRight(t, t & 0x1f) + (t >> (k & 0x1f));
                h = 0x2fd62bf9 ^ u;
            }
        } else {
            u = k >>> (x & 0x1f) ^ (802565113 + x) * 633;
            h = 0x2fd62bf9 ^ u;
        }
        // t and x do not change in the loop, so h gains the same (t | x) ^ (t & 0x253) three
        // times.
        for (int r = 0; r < 3; r++) {
            h += (t | x) ^ t & 0x253;
            k += Integer.bitCount(state) ^ h ^ Integer.rotateRight(t, h & 0x1f);
        }
        int v = h + (t + h);
        // The first argument to rotateLeft is (v - ((v >> n) + (v + v) * 295)) >> n, with n =
        // state & 0x1f.
        return Integer.rotateLeft(v - ((v >> (state & 0x1f)) + (v + v) * 295) >> (state & 0x1f), 11) ^ t ^ k;
    }

    /**
     * Map an int array (up to 32 values) to mixed values.
     */
    public int[] mapInts(int[] xs) {
        int s = state;
        int rb = Integer.reverseBytes(s);
        int h = 802565050;
        int k = rb ^ 0x2fd62bba;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // A fresh three-slot array per element holds the rotation amounts; only their low five
            // bits are used.
            int[] pick = new int[3];
            int xi = xs[i];
            int t = k - (Integer.reverse(xi) ^ h);
            // s ^ s is 0 and t cancels, so k becomes reverse(s).
            k = t ^ (s ^ s ^ (Integer.reverse(s) ^ t));
            pick[0] = k << (k & 0x1f);
            pick[1] = (k | h) ^ k & 0x34a;
            pick[2] = (s | k) ^ s & 0x3c5;
            // Three right rotations by pick[0..2] compose, so the net turn is the sum of their low
            // five bits, mod 32.
            for (int r = 0; r < 3; r++) {
                s = Integer.rotateRight(s, pick[r] & 0x1f);
            }
            h += (xi + s) * 423;
            // out[i] is (rotl(h, 27) ^ s) ^ k; h accumulates every earlier element.
            out[i] = Integer.rotateLeft(h, 27) ^ s ^ k;
        }
        return out;
    }

    /**
     * Euclidean-style hash driven by a pair of input values.
     */
    public long gcdHashPair(int a, int b) {
        int t = a ^ b ^ state;
        int rev = Integer.reverse(t);
        int h = 802564560;
        int k = rev ^ 0x2fd629d0;
        int u = t + (k + t ^ k * k);
        int sel = u - u & 3;
        if (sel != 0) {
            int v;
            if (sel != 1) {
                if (sel == 2) {
                    h = 802564560 + (Integer.reverseBytes(802564560) ^ u ^ (Integer.highestOneBit(802564560) ^ u));
                } else if (sel == 3) {
                    k = (k ^ state) - (802564560 << (u & 0x1f));
                } else {
                    v = k - 802564560 + ((u | a) ^ u & 0x181);
                    h = 802564560 - v;
                }
            } else {
                v = (802564560 + k) * 369;
                h = 802564560 - v;
            }
        } else {
            u ^= k >> (k & 0x1f);
        }
        // The loop body runs once and simplifies to h = (w >>> shift) - state.
        for (int r = 0; r < 1; r++) {
            int shift = u & 0x1f;
            int w = h + (h >>> shift ^ (k + u) * 213);
            h = w - (state + w - (w >>> shift));
        }
        int x = k + a;
        int s = state;
        // Precedence reads ((u - x) ^ (x + (h + s) * 971) ^ k) - rotl(h, s & 0x1f).
        int y = (u - x ^ x + (h + s) * 971 ^ k) - Integer.rotateLeft(h, s & 0x1f);
        int z = h + ((y + h) * 711 - Integer.rotateLeft(h, k & 0x1f));
        // Low bytes of y and z plus 1 keep both Euclid operands positive, including for
        // Integer.MIN_VALUE.
        long ah = Math.abs((long) a) + (y & 0xff) + 1L;
        long bh = Math.abs((long) b) + (z & 0xff) + 1L;
        while (bh != 0) { long tmp = ah % bh; ah = bh; bh = tmp; }
        // Precedence reads ah ^ (y ^ (rotl(z, 7) - k)).
        return ah ^ (y ^ Integer.rotateLeft(z, 7) - k);
    }

    /**
     * Count strings keyed by their trimmed text plus a short hash tag.
     */
    public Map<String, Integer> countStrings(String[] xs) {
        int s = state;
        int rb = Integer.reverseBytes(s);
        int h = 802564353;
        int k = rb ^ 0x2fd62901;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        // LinkedHashMap keeps keys in first-seen order.
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s2 = xs[i];
            // A null entry mixes as hash 0 and is counted under the empty string plus its tag.
            int code = s2 == null ? 0 : s2.hashCode();
            int t = h + (Integer.highestOneBit(s) ^ h ^ Integer.rotateRight(h, state & 0x1f));
            // Precedence reads state * s - ((t | s) ^ (s & 0x177)).
            h = state * s - ((t | s) ^ s & 0x177);
            s ^= (code + h) * 355 ^ (Integer.lowestOneBit(k) ^ k);
            for (int r = 0; r < 1; r++) {
                s ^= k * h;
                k = ((h | s) ^ h & 0x3c) + (state ^ s);
            }
            // The key is the trimmed text plus the hex of five mixed bits (0 to 1f), so "  ab "
            // with tag 0x1a becomes "ab1a". The tag depends on earlier strings, so equal strings
            // at different positions may land under different keys.
            m.merge((s2 == null ? "" : s2.trim()) + Integer.toHexString((Integer.rotateLeft(h, 13) ^ s ^ k) & 0x1f), 1, Integer::sum);
        }
        return m;
    }

    /**
     * Scale each double (up to 32 values) by a hash-derived factor.
     */
    public double[] scaleDoubles(double[] ds) {
        int s = state;
        int h = Integer.bitCount(s) ^ 0x2fd62a50;
        int n = ds == null ? 0 : Math.min(ds.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the raw bits. 1.0 and 2.0 both have zero
            // there, so they feed the same value.
            int bits = (int) Double.doubleToLongBits(ds[i]);
            // Precedence reads (s + 802564688 * s) ^ (h ^ highestOneBit(state)).
            int t = s + 802564688 * s ^ (h ^ Integer.highestOneBit(state));
            h = (bits + t) * 819;
            // s = t - (t + h) wraps to -h.
            s = t - (t + h);
            if ((h + 802564688) * 773 <= h) {
                h += Integer.rotateLeft(802564688, h & 0x1f) - (802564688 + s) * 345;
            } else {
                s += h & 0x329 ^ h;
            }
            // The multiplier is 1..128 (seven bits plus 1), divided by |h| + 1 taken in double, so
            // h = Integer.MIN_VALUE stays positive. With bits 3 and h = -9 the factor is 4/10. NaN
            // and infinities pass through the multiply.
            out[i] = ds[i] * (((Integer.rotateLeft(802564688, 24) - h ^ s) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Count strings keyed by their trimmed text plus a short hash tag.
     */
    public Map<String, Integer> tallyStrings(String[] xs) {
        int rb = Integer.reverseBytes(state);
        int h = 802564663;
        int k = rb ^ 0x2fd62a37;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s2 = xs[i];
            int code = s2 == null ? 0 : s2.hashCode();
            // k ^ k is 0, so t is the negation of (k | h) ^ (k & 0xba).
            int t = (k ^ k) - ((k | h) ^ k & 0xba);
            k ^= h;
            for (int r = 0; r < 4; r++) {
                // In each of four rounds, k mixes in the string's hash code, so equal strings move
                // k the same way from equal starting registers.
                k = k + (h ^ code) ^ (t >> (t & 0x1f) ^ h << (state & 0x1f));
            }
            // Precedence reads h -= (h >>> (code & 0x1f)) + code * t.
            h -= (h >>> (code & 0x1f)) + code * t;
            // The same key scheme as countStrings: trimmed text plus a hex tag of 0 to 1f,
            // counting one per occurrence.
            m.merge((s2 == null ? "" : s2.trim()) + Integer.toHexString((Integer.rotateLeft(h, 2) + k ^ t) & 0x1f), 1, Integer::sum);
        }
        return m;
    }

    /**
     * Scale each double (up to 32 values) by a hash-derived factor.
     */
    public double[] weightDoubles(double[] ds) {
        int s = state;
        int rev = Integer.reverse(s);
        int h = 802565118;
        int k = rev ^ 0x2fd62bfe;
        int n = ds == null ? 0 : Math.min(ds.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(ds[i]);
            // A signed comparison of h ^ s with h picks between two updates of k.
            if ((h ^ s) < h) {
                k ^= k >>> (s & 0x1f);
                h ^= k * h;
            } else {
                k ^= (s + h) * 425 - (h >> (k & 0x1f));
            }
            int t = h + k;
            int u = t + ((k | state) ^ k & 0x24a);
            int shift = s & 0x1f;
            int v = (Integer.bitCount(state) ^ s) + Integer.rotateRight(u - (u >>> shift ^ s >>> (u & 0x1f)), shift);
            // Precedence reads s -= (s | state) ^ (s & 0x11b).
            s -= (s | state) ^ s & 0x11b;
            // The two v terms cancel, leaving reverseBytes(state) ^ (v + s).
            h = Integer.reverseBytes(state) ^ v ^ v + s ^ v;
            // The factor for index i comes from state and i alone; ds[i] is only multiplied by it,
            // and |k| + 1 in double keeps the divisor at least 1.
            out[i] = ds[i] * (((Integer.rotateLeft(h, 24) + k ^ s) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Produce a deterministic stream of up to 64 long values.
     */
    public List<Long> longSequence(int count) {
        int t = state ^ count;
        int k = Integer.reverseBytes(t) ^ 0x2fd62b94;
        List<Long> out = new ArrayList<>();
        // Clamped to 0..64, while t keeps the raw count.
        int capped = Math.min(64, Math.max(0, count));
        for (int i = 0; i < capped; i++) {
            // u equals 2t - k + 802564864, wrapping.
            int u = t + (t - k + 802564864);
            for (int r = 0; r < 4; r++) {
                // The condition compares a wrapped product, signed. The first arm xors u -
                // 802565012 into k, and the second sets k to 0x2fd62b94, since k ^ (C ^ k) is C.
                k ^= (k + k) * 19 <= 802565012 ? k - k - (802565012 - u) : 0x2fd62b94 ^ k;
            }
            k -= u ^ u;
            // Precedence reads u - ((lowestOneBit(state) ^ u) + (state + u)).
            t = u - ((Integer.lowestOneBit(state) ^ u) + (state + u));
            out.add(Long.valueOf((long) (Integer.rotateLeft(802565012, 2) - k ^ t) << 32 ^ 802565012 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mix a single int, first passed through {@link IntMixer}, with the state.
     */
    public int mixWithHelper(int x) {
        // A new IntMixer is built on every call, and from here only its result is mixed; x is not
        // read again.
        int mixed = new IntMixer().mix(x);
        int t = state ^ mixed;
        int k = Integer.reverse(t) ^ 0x2fd62976;
        int u = t - (((state | t) ^ t & 0x360) - (t + 802564470) * 553);
        int v = k ^ (0x2fd62976 ^ mixed);
        int w = u + (802564470 + mixed) * 417;
        for (int r = 0; r < 1; r++) {
            // The body runs once and picks one of two updates to v.
            if (Integer.rotateRight(w, state & 0x1f) != v) {
                v ^= (v | mixed) ^ v & 0x308;
            } else {
                v += (w + r) * 771;
            }
        }
        int s = state;
        int y = ((0x2fd62976 | s) ^ 0x152) - (v + w);
        // The 0x64 mask leaves bits 0 and 1 untouched, so sel is v & 3.
        int sel = ((v | v) ^ v & 0x64) & 3;
        if (sel != 0) {
            if (sel != 1) {
                // For sel 2 or 3, w is replaced by y shifted by w's low five bits, and y stays as
                // it was.
                w = y >> (w & 0x1f);
            } else {
                y += (mixed | v) ^ v & 0x33a ^ (y ^ v);
            }
        } else {
            y -= s * v;
        }
        // Precedence reads (rotl(y, 3) ^ w) ^ v.
        return Integer.rotateLeft(y, 3) ^ w ^ v;
    }

    /**
     * Fold an int matrix (up to 16x16) into a single long.
     */
    public long foldGrid(int[][] m) {
        int s = state;
        int bits = Integer.bitCount(s);
        int h = 802565049;
        int k = bits ^ 0x2fd62bb9;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                for (int q = 0; q < 3; q++) {
                    // Precedence reads (s with the 0x2f9 bits cleared) > h, signed.
                    if (((s | s) ^ s & 0x2f9) > h) {
                        s ^= Integer.rotateRight(s, h & 0x1f);
                    } else {
                        // Precedence reads k -= (h >> (h & 0x1f)) - (s + q) * 765.
                        k -= (h >> (h & 0x1f)) - (s + q) * 765;
                    }
                }
                for (int q = 0; q < 1; q++) {
                    s -= k >> (v & 0x1f);
                    h -= (k + h) * 637;
                }
                // s is zero after this, so each cell starts its rounds with s = 0, and only h and
                // k carry over between cells.
                s -= s;
                int t = k + (v ^ k);
                // Precedence reads t - ((t * state) ^ ((h | t) ^ (h & 0x31c))).
                int u = t - (t * state ^ ((h | t) ^ h & 0x31c));
                // Precedence reads u + ((h - state) ^ (u + h)).
                k = u + (h - state ^ u + h);
            }
        }
        return (long) (Integer.rotateLeft(h, 3) - k ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Fold an int matrix (up to 16x16) into a single long.
     */
    public long foldNestedAlt(int[][] m) {
        int s = state;
        int bits = Integer.bitCount(s);
        int h = 802565174;
        int k = bits ^ 0x2fd62c36;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                // Precedence reads h ^= (h - s) + (s << (state & 0x1f)).
                h ^= h - s + (s << (state & 0x1f));
                s += Integer.highestOneBit(k) ^ s;
                // h - h is 0, so t = k + ((s | v) ^ (s & 0x1ef)).
                int t = k - (h - h - ((s | v) ^ s & 0x1ef));
                for (int q = 0; q < 1; q++) {
                    s += s ^ v;
                    h -= Integer.rotateRight(h, s & 0x1f) - ((t | h) ^ t & 0x30a);
                }
                // h does not change inside this loop, so s ends as state * h.
                for (int q = 0; q < 4; q++) {
                    s = state * h;
                }
                k = t ^ v;
            }
        }
        // The high half is rotl(h, 14) ^ s ^ k and the low half is h read as unsigned.
        return (long) (Integer.rotateLeft(h, 14) ^ s ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mix two ints into one int.
     */
    public int mixPair(int a, int b) {
        // a and b first enter symmetrically through their XOR; a is mixed in again alone below.
        int t = b ^ a ^ state;
        int rb = Integer.reverseBytes(t);
        int h = 802564849;
        int k = rb ^ 0x2fd62af1;
        int u = t + k - (Integer.highestOneBit(t) ^ k);
        int v = k - ((u + 802564849) * 553 + (802564849 << (a & 0x1f))) + (u + a - (802564849 + a));
        int w = u - (((0x2fd62af1 | v) ^ 0x70) + Integer.rotateLeft(802564849, 17)) - (v - a);
        // sel is the two low bits of reverseBytes(v) ^ 0x2fd62af1.
        int sel = (Integer.reverseBytes(v) ^ 0x2fd62af1) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        h = 0x2fd62af1 ^ (a ^ v);
                    } else {
                        v += (802564849 + v) * 777 ^ w + 802564849;
                    }
                } else {
                    v += (w >> (v & 0x1f)) + ((state | w) ^ w & 0x2b);
                }
            } else {
                v ^= (802564849 + w) * 63;
            }
        } else {
            v ^= (Integer.reverse(state) ^ v) - Integer.rotateLeft(802564849, v & 0x1f);
        }
        // Precedence reads (rotl(h, 19) - v) ^ w.
        return Integer.rotateLeft(h, 19) - v ^ w;
    }

    /**
     * Copy the map with each key prefixed and tagged with a hex hash; values become strings.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int s = state;
        int rev = Integer.reverse(s);
        int h = 802564407;
        int k = rev ^ 0x2fd62937;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives a new empty map, and a null prefix is treated as empty.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        // Entries are walked in the input map's order, and h, k and s carry across entries, so
        // each tag depends on all earlier keys.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null" before hashing.
            String name = String.valueOf(entry.getKey());
            int code = name.hashCode();
            int t = k >> (s & 0x1f);
            h = ((h + t) * 73 ^ t - s) - code * t;
            k = t - (h - s);
            for (int r = 0; r < 4; r++) {
                // This holds when bitCount(r) ^ s equals r; otherwise h grows.
                if ((Integer.bitCount(r) ^ s) == r) {
                    k = h * h - (h - state);
                } else {
                    h += (h | r) ^ h & 0x15 ^ h + k;
                }
            }
            for (int r = 0; r < 3; r++) {
                // Compares s shifted unsigned by k's low five bits with k.
                if (s >>> (k & 0x1f) == k) {
                    s += h * s - Integer.rotateLeft(k, s & 0x1f);
                } else {
                    h ^= (k << (state & 0x1f)) - (state + h) * 377;
                }
            }
            // The key is the prefix, the name and 1 to 8 unpadded hex digits, and null values
            // become "null". Two keys such as "a" with tag "b1" and "ab" with tag "1" both give
            // "ab1", and put keeps the later value.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(h, 7) + k ^ s), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Encode the reversed string as printable ASCII characters (32..95).
     */
    public String encodeReversed(String text) {
        int rev = Integer.reverse(state);
        int h = 802564627;
        int k = rev ^ 0x2fd62a13;
        if (text == null) text = "";
        int n = (int) Math.min(text.length(), CHUNK_SIZE);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int bc = text.charAt(n - 1 - i);
            int shift = k & 0x1f;
            // k shifts arithmetically by its own low five bits.
            int t = k >> shift;
            // Precedence reads t - (t << (t & 0x1f)) + ((h + k) ^ (k - h)).
            int u = t - (t << (t & 0x1f)) + (h + k ^ k - h);
            // sel is the two low bits of u rotated right by state's low five bits.
            int sel = Integer.rotateRight(u, state & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            k -= h - u;
                        } else {
                            u += Integer.reverseBytes(h) ^ u ^ u + u;
                        }
                    } else {
                        // The character is mixed into k on this branch.
                        k += (bc + u) * 47;
                    }
                } else {
                    u ^= Integer.reverse(state);
                }
            } else {
                Integer.rotateLeft(u, u & 0x1f);
                Integer.rotateRight(h, shift);
            }
            // h is zero here, so the emitted character is ((-k) ^ u) & 0x3f plus 32, and the next
            // step starts with h = 0.
            h = k ^ k;
            out.append((char) (((Integer.rotateLeft(h, 1) - k ^ u) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Compute the running hash over an int array (up to 32 values); emit each accumulator.
     */
    public long[] runningSums(int[] xs) {
        int s = state;
        int rev = Integer.reverse(s);
        int h = 802564316;
        int k = rev ^ 0x2fd628dc;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int xi = xs[i];
            // Precedence reads k ^ ((h with the 0x21e bits cleared) + ((state | s) ^ (s &
            // 0x213))).
            int t = k ^ ((h | h) ^ h & 0x21e) + ((state | s) ^ s & 0x213);
            h += s + t - (s + h) * 687;
            // The element enters through u in both rounds.
            for (int r = 0; r < 2; r++) {
                int u = t + (h + xi ^ t - state);
                t = u + ((s + h) * 367 + u * h);
            }
            s ^= s - h;
            // t ^ (t ^ h) is h, so k becomes a copy of h.
            k = t ^ (t ^ h);
            // Each packed word is added to acc, which wraps silently on long overflow; out[i] is
            // the sum for elements 0..i.
            acc += (long) (Integer.rotateLeft(h, 7) + k ^ s) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mix two ints into one int.
     */
    public int gcdFold(int a, int b) {
        int t = b ^ a ^ state;
        int h = Integer.reverse(t) ^ 0x2fd629e1;
        // Each of four rounds adds the same amount, so h gains four times (state | 0x2fd629e1) ^
        // 0x60, wrapping.
        for (int r = 0; r < 4; r++) {
            h += (state | 0x2fd629e1) ^ 0x60;
        }
        // k depends on state only.
        int k = Integer.highestOneBit(state) ^ 0x2fd629e1;
        int s = state;
        int u = t + (k - (t >> (s & 0x1f)));
        // Precedence reads u - ((u << n) ^ ((u | a) ^ (u & 0x1ec))), with n = state & 0x1f.
        int v = u - (u << (s & 0x1f) ^ ((u | a) ^ u & 0x1ec));
        int w = v - ((v | v) ^ v & 0x9c ^ 802564577 * a);
        // lowestOneBit(h) ^ h is h with its lowest set bit cleared; the result is (rotl(..., 9) -
        // h) ^ w.
        return Integer.rotateLeft(802564577 + (w - a - (Integer.lowestOneBit(h) ^ h)), 9) - h ^ w;
    }

    /**
     * Fold a long[] (up to 32 values, last first) into a single long.
     */
    public long prefixFold(long[] xs) {
        int s = state;
        int bits = Integer.bitCount(s);
        int h = 802564743;
        int k = bits ^ 0x2fd62a87;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements are read last to first, as in foldLongs.
            long v = xs[n - 1 - i];
            // The long's halves are xored, added to s and multiplied by 87.
            int t = (s + (int) (v ^ v >>> 32)) * 87;
            // Precedence reads t + ((k - t) ^ rotl(h, t & 0x1f)).
            int u = t + (k - t ^ Integer.rotateLeft(h, t & 0x1f));
            int w = k ^ u;
            s = u + ((w | h) ^ w & 0x1ed);
            k = w - ((s | h) ^ s & 0x32f);
            for (int r = 0; r < 2; r++) {
                // Two rounds; a signed comparison of state ^ k with k picks between growing h and
                // subtracting s squared.
                if ((state ^ k) > k) {
                    h += h ^ k;
                } else {
                    h -= s * s + (h - r);
                }
            }
        }
        // The high half is rotl(h, 16) ^ s ^ k and the low half is h read as unsigned.
        return (long) (Integer.rotateLeft(h, 16) ^ s ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Fold an int matrix (up to 16x16) into a single long.
     */
    public long foldRows(int[][] m) {
        int s = state;
        int rev = Integer.reverse(s);
        int h = 802564872;
        int k = rev ^ 0x2fd62b08;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                int rot = Integer.rotateRight(h, s & 0x1f);
                int t = (rot ^ h * state) - (Integer.lowestOneBit(state) ^ k);
                int shift = v & 0x1f;
                // True when the cell's low five bits are 0 (for example v = 32), or when h looks
                // the same under rotation, as 0 and -1 do.
                if (Integer.rotateLeft(h, shift) == h) {
                    h = t * state;
                    k = Integer.lowestOneBit(h) ^ t ^ (state + t) * 899;
                } else {
                    t ^= Integer.bitCount(h) ^ h;
                }
                // Precedence reads k += (v + h) ^ (reverseBytes(state) ^ t).
                k += v + h ^ (Integer.reverseBytes(state) ^ t);
                for (int q = 0; q < 4; q++) {
                    // h ^ h is 0, so each of four rounds subtracts rotl(h, shift) from t and then
                    // steps h by (t + k) * 7.
                    t += (h ^ h) - Integer.rotateLeft(h, shift);
                    h -= (t + k) * 7;
                }
                // s = k * h wraps as an int and seeds the next cell.
                s = k * h;
            }
        }
        return (long) (Integer.rotateLeft(h, 13) - k ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Produce a deterministic stream of up to 64 long values.
     */
    public List<Long> hashStream(int count) {
        int t = state ^ count;
        Integer.reverseBytes(t);
        List<Long> out = new ArrayList<>();
        // Clamped to 0..64, while t keeps the raw count.
        int capped = Math.min(64, Math.max(0, count));
        int h = 802564487;
        for (int i = 0; i < capped; i++) {
            Integer.rotateLeft(t, h & 0x1f);
            for (int r = 0; r < 4; r++) {}
            int u = h * t;
            // t cancels, so v is -state on every step, wrapping for Integer.MIN_VALUE.
            int v = t - (state + t);
            for (int r = 0; r < 1; r++) {
                // The body runs once with r = 0, so this tests whether the wrapped product u * v
                // is positive.
                if (u * v > r) {
                    // u ^ u is 0, and the shift uses the index's low five bits, so i = 33 shifts
                    // by 1.
                    h += (v >> (i & 0x1f)) - (u ^ u);
                } else {
                    u -= (v | u) ^ v & 0x338 ^ v + h;
                }
            }
            // Precedence reads (v | h) ^ (h & 0x9e).
            t = (v | h) ^ h & 0x9e;
            // t ^ t is 0, so h loses its own rotation by state's low five bits.
            h += (t ^ t) - Integer.rotateLeft(h, state & 0x1f);
            // The high half is t ^ (rotl(h, 3) + u) and the low half is h read as unsigned.
            out.add(Long.valueOf((long) (t ^ Integer.rotateLeft(h, 3) + u) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mix two ints into one int.
     */
    public int mixTwo(int a, int b) {
        int t = b ^ a ^ state;
        int h = Integer.bitCount(t) ^ 0x2fd62c14;
        int k = t - (802565140 - h);
        int u = h ^ ((h | k) ^ h & 0x27c) - (state + 802565140);
        // sel is the two low bits of u rotated left by 20.
        int sel = Integer.rotateLeft(u, 20) & 3;
        int v;
        int w;
        if (sel != 0) {
            if (sel == 1) {
                w = u - (((k | k) ^ k & 0x134) - (u ^ 0x2fd62c14));
            } else {
                v = k >> (u & 0x1f);
                w = u ^ v;
            }
        } else {
            u -= 802565140;
            v = state * k;
            w = u ^ v;
        }
        // Precedence reads 0x2fd62c14 ^ (k >> (k & 0x1f)).
        int x = 0x2fd62c14 ^ k >> (k & 0x1f);
        // Precedence reads w + (rotr(x, a & 0x1f) - ((a | k) ^ (k & 0x2a1))).
        int y = w + (Integer.rotateRight(x, a & 0x1f) - ((a | k) ^ k & 0x2a1));
        int z = x - (Integer.reverseBytes(state) ^ y);
        int q = Integer.bitCount(0) ^ k ^ y;
        // Precedence reads k ^ (rotl(z, 10) + q).
        return k ^ Integer.rotateLeft(z, 10) + q;
    }

    /**
     * Transform up to 32 bytes with a seed-driven mix.
     */
    public byte[] transformBytes(byte[] data, int seed) {
        int t = seed ^ state;
        int rb = Integer.reverseBytes(t);
        int h = 802564850;
        int k = rb ^ 0x2fd62af2;
        // At most 32 bytes are read; null input gives an empty array.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended when it meets int operands, so (byte) 0x80 reads as -128.
            byte v = data[i];
            for (int r = 0; r < 4; r++) {
                // Four rounds; each either rotates k and folds in h's rotation or steps h,
                // depending on a signed comparison of bitCount(h) ^ h with h.
                if ((Integer.bitCount(h) ^ h) >= h) {
                    int rot = Integer.rotateRight(h, h & 0x1f);
                    k = Integer.rotateRight(k, state & 0x1f) ^ rot;
                } else {
                    h -= Integer.bitCount(r) ^ h ^ (Integer.lowestOneBit(h) ^ t);
                }
            }
            h ^= ((t | v) ^ t & 0x27d) + (Integer.highestOneBit(t) ^ k);
            // t becomes h with the 0x328 bits cleared and carries into the next byte.
            t = (h | h) ^ h & 0x328;
            // Precedence reads ((k & 0x15e) ^ (k | v)) + (h + v).
            k = (k & 0x15e ^ (k | v)) + (h + v);
            for (int r = 0; r < 1; r++) {
                h -= t + v;
                k -= ((h | k) ^ h & 0x2e1) - (Integer.highestOneBit(t) ^ t);
            }
            // The cast keeps the low eight bits, so the output has the input's length, and each
            // byte depends on the seed and all earlier bytes.
            out[i] = (byte) (Integer.rotateLeft(h, 13) ^ t ^ k);
        }
        return out;
    }

    /**
     * Mix two ints into one int.
     */
    public int combineInts(int a, int b) {
        // Every later step reads only t, so the result depends on a and b only through a ^ b: (1,
        // 2) and (0, 3) give the same value, and swapping the arguments changes nothing.
        int t = a ^ b ^ state;
        int h = 0x2fd62bc1 ^ Integer.bitCount(t);
        int rot = Integer.rotateLeft(h, t & 0x1f);
        int k = rot ^ (h - t ^ h * rot);
        int s = state;
        // Minus binds tighter than ^, so the tail reads t ^ rotl(k, 3) ^ ((k ^ s) - (...)).
        return t ^ Integer.rotateLeft(k, 3)
                ^ (k ^ s) - ((h + (t - h) ^ ((t | t) ^ t & 0x1c0) - ((k | t) ^ k & 0x18d)) + (k ^ k) + s);
    }

    /**
     * Mix a single int with the state.
     */
    public int scrambleInt(int x) {
        int t = state ^ x;
        int h = Integer.bitCount(t) ^ 0x2fd62b5d;
        int k = 802564957 + Integer.rotateRight(h, x & 0x1f);
        int u = (state + k) * 783 - (h + (k + t) + t) * 499;
        // In each of two rounds, t absorbs 2u and k is multiplied by t.
        for (int r = 0; r < 2; r++) {
            t ^= u + u;
            k = k * t + (Integer.lowestOneBit(k) ^ t);
        }
        int shift = u & 0x1f;
        // This holds exactly when t is positive and the shift is nonzero. A zero shift gives
        // equality, and a negative t shifted unsigned turns positive.
        if (t >>> shift < t) {
            int rot = Integer.rotateLeft(t, shift);
            int v = x ^ t;
            u = rot + v;
            t ^= v;
        } else {
            k ^= t << (state & 0x1f);
        }
        // w is 0 when u's low five bits are 0, because the rotation then leaves u unchanged.
        int w = u - Integer.rotateLeft(u, u & 0x1f);
        // Precedence reads (rotl(k - (w ^ k), 11) + w) ^ t.
        return Integer.rotateLeft(k - (w ^ k), 11) + w ^ t;
    }

    /**
     * Encode the string as printable ASCII characters (32..95).
     */
    public String encodeText(String text) {
        int s = state;
        int rb = Integer.reverseBytes(s);
        int h = 802564873;
        int k = rb ^ 0x2fd62b09;
        if (text == null) text = "";
        int n = (int) Math.min(text.length(), CHUNK_SIZE);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads characters front to back, unlike encodeReversed.
            int bc = text.charAt(i);
            // s ^ (h ^ s) is h, so t = h + (reverse(h) ^ h).
            int t = (s ^ (h ^ s)) + (Integer.reverse(h) ^ h);
            int sel = (h ^ t) & 3;
            int u;
            if (sel != 0) {
                if (sel == 1) {
                    // The character is mixed in here, as its byte-reversed value xored with t.
                    h -= Integer.reverseBytes(bc) ^ t;
                } else if (sel == 2) {
                    h ^= h + h;
                } else if (sel == 3) {
                    t ^= k - state;
                } else {
                    t = state * k;
                    u = Integer.reverse(bc) ^ k;
                    t -= u;
                }
            } else {
                u = Integer.rotateRight(h, t & 0x1f) ^ ((h | t) ^ h & 0x22e);
                t -= u;
            }
            // s becomes t with the 0x1eb bits cleared.
            s = t ^ ((t | t) ^ t & 0x1eb);
            // Precedence reads k ^= ((state | s) ^ (s & 0x377)) - (reverseBytes(k) ^ k).
            k ^= ((state | s) ^ s & 0x377) - (Integer.reverseBytes(k) ^ k);
            // Six low bits of rotl(h, 5) ^ s ^ k, plus 32, give a character in 32..95.
            out.append((char) (((Integer.rotateLeft(h, 5) ^ s ^ k) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Euclidean-style hash driven by a pair of input values.
     */
    public long gcdHashTwo(int a, int b) {
        int t = a ^ b ^ state;
        int rb = Integer.reverseBytes(t);
        int h = 802564394;
        int k = rb ^ 0x2fd6292a;
        // Two rounds; each subtracts k squared from h and mixes h and state into t.
        for (int r = 0; r < 2; r++) {
            h -= k * k;
            t += state + h ^ (Integer.reverseBytes(r) ^ h);
        }
        int s = state;
        // Precedence reads h ^ ((t ^ h) - (t - s)).
        int u = h ^ (t ^ h) - (t - s);
        // t - t is 0, so v = (k + t) * 355 - ((u | a) ^ (u & 0xd3)).
        int v = (k + t) * 355 - (t - t ^ ((u | a) ^ u & 0xd3));
        int w = s + v;
        // Low bytes of w and u plus 1 keep both Euclid operands at least 1.
        long ah = Math.abs((long) a) + (w & 0xff) + 1L;
        long bh = Math.abs((long) b) + (u & 0xff) + 1L;
        while (bh != 0) { long tmp = ah % bh; ah = bh; bh = tmp; }
        // Precedence reads ah ^ ((rotl(u, 17) - v) ^ w).
        return ah ^ (Integer.rotateLeft(u, 17) - v ^ w);
    }

    /**
     * Return the last index whose mixed value equals the target, or -1.
     */
    public int findIndex(int[] xs, int target) {
        int t = state ^ target;
        int rev = Integer.reverse(t);
        int h = 802564584;
        int k = rev ^ 0x2fd629e8;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        // Stays -1 for a null or empty array or when no mixed value matches.
        int found = -1;
        for (int i = 0; i < n; i++) {
            int xi = xs[i];
            // t becomes t * (h + 1), wrapping.
            t += t * h;
            // k - k is 0, so the first branch runs when t is zero or negative.
            if (k - k >= t) {
                t += state + k + (t + t);
                k ^= k * t;
            } else {
                h = (t >>> (t & 0x1f)) - (h >> (state & 0x1f));
            }
            h = (h ^ Integer.bitCount(state)) + (k << (xi & 0x1f));
            // k becomes 2k + h + k * k, wrapping.
            k += k + h + k * k;
            // The target is compared with the mixed value, not with xs[i]. A later match
            // overwrites an earlier one, so the last matching index among the first 32 wins.
            if ((Integer.rotateLeft(h, 12) ^ t ^ k) == target) found = i;
        }
        return found;
    }
}
