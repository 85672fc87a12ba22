/*
 * Turns ints, longs, byte, int, long and double arrays, int matrices, strings, string arrays and
 * string maps into scrambled outputs: mixed values, packed 64-bit folds, running carries, sorted
 * mixes, match indexes, text pieces, printable text, rekeyed maps and per-key tallies. Each method
 * starts its local registers from state and fixed constants, updates them once per element, and
 * builds each output from a rotate, add and xor of those registers, so results depend on element
 * order as well as on state. No method assigns state, so callers can reseed later calls by setting
 * it. Null arrays, strings and maps are treated as empty, sequences are cut to fixed lengths, and
 * int arithmetic wraps without error.
 */
package app.hash112;

import app.hash79.HashMixer16;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Scrambling routines over ints, longs, doubles, strings and maps; every result
 * depends on the seed held in {@code state}.
 */
public final class HashMixer9 {

    /**
     * Seed that every method reads as its starting register value; it is public and mutable, and
     * since none of these methods writes it, only outside assignments change later results.
     */
    public int state;
    public final long salt;
    
    /**
     * Fixes the starting seed, so two fresh instances give identical results for identical inputs
     * until one of them has state reassigned.
     */
    public HashMixer9() {
        this.state = 929062;
        this.salt = 993615124L;
    }
    
    /**
     * Cuts the first 64 characters of text into consecutive pieces in their original order. Each
     * character is appended to the current piece, and the piece is closed whenever the low two
     * bits of a register mix are both zero, so joining the returned pieces gives back the
     * truncated text. Null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int a = state;
        int bits = Integer.bitCount(a);
        int b = 993615330;
        int c = bits ^ 0x3b395de2;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char ch = text.charAt(k);
            int t;
            // & binds tighter than ^, and a | a is a, so this tests a with the bits of 0x397
            // cleared; for example a = 0x3FF leaves 0x068 = 104, which is at least 14 and takes
            // the first arm.
            if (((a | a) ^ a & 0x397) >= 14) {
                t = (b + b) * 133 - Integer.rotateLeft(a, c & 31);
                b += a + b + (state ^ t);
            } else {
                t = a - b;
            }
            // Shift distances come from the low five bits of state; >> keeps the sign of b while
            // >>> fills t from the left with zeros.
            a ^= (b >> (state & 31)) + (t >>> (state & 31));
            c = (t << (t & 31)) - state * a;
            int d = b - a;
            b = d - d;
            sb.append(ch);
            // The piece closes when this value is a multiple of four; characters still open when
            // the loop ends are kept by the step after it.
            if (((Integer.rotateLeft(b, 25) - c ^ a) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the last open piece so that no character is lost when the final test did not close
        // it.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }
    
    /**
     * Mixes each of at most 32 ints into the registers and emits a running xor of packed 64-bit
     * words, so out[i] depends on elements 0 through i, and the output has one entry per element
     * read.
     */
    public long[] foldToLongs(int[] arr) {
        int a = state;
        int bits = Integer.bitCount(a);
        int b = 993615764;
        int c = bits ^ 0x3b395f94;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long carry = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int r = 0; r < 4; r++) {
                c = (state + a) * 859 ^ (a ^ v);
                // & binds tighter than ^, so b becomes a with the bits of 0xd1 cleared.
                b = (a | a) ^ a & 0xd1;
            }
            int d = b + (a * b + (c - b));
            b = d - (c ^ a ^ (c + d) * 59);
            Integer.reverse(c);
            c = a - a;
            for (int r = 0; r < 3; r++) {
                // Comparing c rotated by state's low five bits with b decides whether c is remixed
                // from b and a or a is reset to state times c.
                if (Integer.rotateRight(c, state & 31) == b) {
                    c ^= Integer.rotateRight(b, a & 31) - (b - a);
                } else {
                    a = state * c;
                }
            }
            // Puts a rotate-xor mix in the high 32 bits and b, zero-extended by the long mask, in
            // the low 32 bits, then xors the word into carry. Without the mask a negative b would
            // sign-extend over the high half; with it, b = -1 contributes 0x00000000FFFFFFFF.
            carry ^= (long) (Integer.rotateLeft(b, 28) ^ a ^ c) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = carry;
        }
        return out;
    }
    
    /**
     * Tallies at most 32 strings under derived keys: each string is trimmed and given a one- or
     * two-digit hex suffix from 0 to 1f taken from the running registers, and that key's count is
     * incremented. Because the suffix depends on the registers at each position, equal strings at
     * different positions may be counted under different keys.
     */
    public Map<String, Integer> countHashedKeys(String[] arr) {
        int a = state;
        int bits = Integer.bitCount(a);
        int b = 993615467;
        int c = bits ^ 0x3b395e6b;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element contributes hash 0 and an empty trimmed text rather than failing.
            int h = (s == null) ? 0 : s.hashCode();
            // k holds two round keys derived from d, which the loop below consumes in order.
            int[] k = new int[2];
            int d = c - (a - c + Integer.rotateRight(b, b & 31));
            b = (d | d) ^ d & 0x219;
            k[0] = Integer.rotateLeft(d, d & 31);
            k[1] = (d + b) * 511;
            for (int r = 0; r < 2; r++) {
                int t = k[r];
                a -= b - t - Integer.rotateRight(a, t & 31);
            }
            int e = a >> (state & 31) ^ (a ^ h);
            a = e + (Integer.highestOneBit(h) ^ e ^ e + b);
            c = d - ((Integer.lowestOneBit(a) ^ b) + ((a | a) ^ a & 0x334));
            // Masking with 31 limits the suffix to 0..31; a mix giving 26 yields "1a", so " ab "
            // is counted under "ab1a".
            String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(b, 29) + c ^ a) & 31);
            // LinkedHashMap keeps keys in first-seen order; a repeated key raises its existing
            // count instead of adding an entry.
            Integer ex = out.get(key);
            out.put(key, (ex == null) ? 1 : (ex + 1));
        }
        return out;
    }
    
    /**
     * Uses the same trimmed-text-plus-hex-suffix tally as countHashedKeys, but seeds c from the
     * byte-reversed state and lets a four-way switch choose how a is updated for each element.
     */
    public Map<String, Integer> tallyHexKeys(String[] arr) {
        int a = state;
        int rb = Integer.reverseBytes(a);
        int b = 993615556;
        int c = rb ^ 0x3b395ec4;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            int d = b ^ ((c | state) ^ c & 0x7c);
            int e = d - (d << (d & 31));
            int f = c + Integer.rotateLeft(e, state & 31);
            b = Integer.rotateRight(e, f & 31) - (f - a);
            // & binds tighter than ^, so f has its bits in 0x1a2 toggled within f | a; the low two
            // bits choose the arm, with value 3 going to default.
            switch (((f | a) ^ f & 0x1a2) & 3) {
                case 0: a = (a + state) * 951; break;
                case 1: f ^= f ^ a ^ a + a; break;
                case 2: a = Integer.reverseBytes(state) ^ b; break;
                default: a = f >>> (h & 31);
            }
            for (int r = 2; r >= 0; r--) {
                // f ^ f is zero, so the first arm runs only while a is zero or negative; r counts
                // 2, 1, 0 and reaches the else arm through lowestOneBit(r).
                if ((f ^ f) >= a) a -= a * h + Integer.rotateRight(b, state & 31);
                else a += Integer.rotateRight(b, b & 31) - (Integer.lowestOneBit(r) ^ a);
            }
            c = f + (a - h ^ a << (state & 31));
            String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(b, 12) ^ a ^ c) & 31);
            Integer ex = out.get(key);
            out.put(key, (ex == null) ? 1 : (ex + 1));
        }
        return out;
    }
    
    /**
     * Combines two ints and state in one pass with no loop. x and y first meet only through their
     * xor, but x also feeds later steps directly, so swapping the arguments may change the result.
     */
    public int mixPair(int x, int y) {
        int a = y ^ x ^ state;
        Integer.bitCount(a);
        int b = 993615400 + ((a + a) * 547 ^ 0x1d9caf14);
        int c = a + (b - state ^ b + x);
        int d = Integer.bitCount(c) ^ b;
        int e = c ^ b + b;
        // e - (e - x) equals x under wrapping arithmetic, so f carries x into the switch below.
        int f = e - (e - x);
        // & binds first, so this is b | state with b's bits in 0xa cleared; the low two bits pick
        // an arm, with 2 and 3 both going to default.
        switch (((b | state) ^ b & 0xa) & 3) {
            case 0: b += Integer.reverseBytes(x) ^ b ^ (state ^ d); break;
            case 1: d = f << (x & 31); break;
            default: b ^= f + f - Integer.rotateRight(f, f & 31); break;
        }
        return Integer.rotateLeft(b, 10) - d ^ f;
    }
    
    /**
     * Copies every entry of in, with no size cap, into a new map keyed by prefix + original key +
     * a hex mix, keeping each value's text. A null map gives an empty map, a null prefix acts as
     * empty, and null keys or values become "null" through String.valueOf. Registers carry over
     * between entries, so suffixes depend on iteration order, and when two entries produce the
     * same new key the later value replaces the earlier.
     */
    public Map<String, String> hashKeyValues(Map<String, String> in, String prefix) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0x3b395f65;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int c = b - (Integer.reverse(b) ^ a ^ b + h);
            for (int r = 0; r < 2; r++) {
                // A product below 3, which includes every zero or negative product, selects the
                // hash-driven update; otherwise c moves by a and state only.
                if ((c + c) * 81 < 3) c = c & 0x322 ^ (c | h) ^ c + h;
                else c -= a - state - (a + a);
            }
            // Shifting the fixed constant right by state's low five bits adds a state-dependent
            // term before the fixed subtraction.
            b = c + ((c ^ state) + (993615717 >>> (state & 31))) - 1797216346;
            int rounds = 4;
            do {
                if (((0x3b395f65 | state) ^ 0x124) <= b) b = (b + b) * 357;
                else a = state + a + (a ^ Integer.bitCount(a));
            } while (--rounds > 0);
            // toHexString gives lowercase digits without leading zeros, for example 255 becomes
            // "ff", and a negative mix always gives eight digits.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(993615717, 15) + b ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }
    
    /**
     * Mixes each of at most 32 ints into a scrambled value, then sorts those mixed values, not the
     * inputs, ascending or descending; the input array is only read.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int a = state;
        int rev = Integer.reverse(a);
        int b = 993615974;
        int c = rev ^ 0x3b396066;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int d = a + ((state ^ c) - (b ^ b));
            switch (((c | b) ^ c & 0x7d) & 3) {
                case 0: c -= Integer.rotateRight(c, v & 31); break;
                case 1: b ^= (c ^ b) + ((b | b) ^ b & 0x2ff); break;
                case 2: c ^= Integer.highestOneBit(b) ^ d; break;
                default: b *= d;
            }
            int e = d ^ d + v;
            b ^= (c + e) * 105;
            // r runs 1 then 0; with r = 0 the shift is zero, so b becomes t + t, and with r = 1 it
            // becomes t + 2t.
            for (int r = 1; r >= 0; r--) {
                int t = b + (b << (b & 31));
                b = t + (t << (r & 31));
            }
            a = e - ((Integer.reverseBytes(v) ^ b) - (v ^ b));
            c ^= a ^ a;
            out[i] = Integer.rotateLeft(b, 17) - c ^ a;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            // Insertion sort: key is moved left past every larger element, or every smaller one
            // when descending. For {3, 1, 2} ascending, i = 1 gives {1, 3, 2} and i = 2 gives {1,
            // 2, 3}.
            int key = out[i];
            int j = i - 1;
            if (descending) {
                while (j >= 0 && out[j] < key) { out[j + 1] = out[j]; j--; }
            } else {
                while (j >= 0 && out[j] > key) { out[j + 1] = out[j]; j--; }
            }
            out[j + 1] = key;
        }
        return out;
    }
    
    /**
     * Folds at most 32 longs, from the last kept element back to the first, into one packed 64-bit
     * value; a null or empty array returns a value that depends only on state.
     */
    public long foldLongs(long[] in) {
        int a = state;
        int rb = Integer.reverseBytes(a);
        int b = 993615680;
        int c = rb ^ 0x3b395f40;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            // in[n - 1 - i] visits elements n-1 down to 0, so reversing the input generally
            // changes the result.
            long v = in[n - 1 - i];
            Integer.lowestOneBit(a);
            // >>> binds tighter than ^, so v's high word is xored into its low word before the
            // cast; v = 0x0000000100000002 folds to 3.
            a = c - b - (c ^ b) ^ (int) (v ^ v >>> 32);
            if (((a | state) ^ a & 0xe4) != b) {
                c ^= c >>> (a & 31);
            } else {
                b -= ((a | c) ^ a & 0x3b2) - (state ^ b);
            }
            c += c - a;
            // Each pass sets b from a alone, so b ends as a xor its byte-reversed form.
            for (int r = 0; r < 3; r++) { b = Integer.reverseBytes(a) ^ a; }
        }
        // + binds before ^, so the high word is the rotated b xor a xor c, and b, zero-extended,
        // fills the low word.
        return (long) (Integer.rotateLeft(b, 30) ^ a ^ c) << 32 ^ b & 0xFFFFFFFFL;
    }
    
    /**
     * Splits the first 64 characters read from the last of them backward, so each piece holds
     * characters in reverse and joining the pieces gives the truncated text reversed. A piece
     * closes when the mix below is even; null or empty text gives an empty array.
     */
    public String[] splitByHash(String text) {
        int a = state;
        int bits = Integer.bitCount(a);
        int b = 993616086;
        int c = bits ^ 0x3b3960d6;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char ch = text.charAt(n - 1 - k);
            for (int r = 0; r < 4; r++) {
                // c does not change inside this loop, so all four passes take the same arm: either
                // b grows by itself with bits of 0x20f cleared, or a gains an arithmetic shift of
                // b.
                if (c * c >= 18) b += (b | b) ^ b & 0x20f; else a += b >> (b & 31);
            }
            int d = a + b;
            // The character's low five bits set the rotation of b, and ch enters again in the
            // updates of b and a below.
            c = d + (Integer.rotateLeft(b, ch & 31) - ((d | b) ^ d & 0x1a3));
            b -= c + ch - (Integer.highestOneBit(state) ^ b);
            for (int r = 0; r < 2; r++) { c += c - b ^ (c + a) * 675; }
            a = a & 0x337 ^ (a | ch) ^ (state ^ c);
            sb.append(ch);
            if (((Integer.rotateLeft(b, 27) ^ a ^ c) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }
    
    /**
     * Maps each of at most 32 ints to one output int at the same position. v reaches the registers
     * only through b, after c, d and a are set for that step, so out[i] depends on v and, through
     * the carried registers, on every earlier element.
     */
    public int[] mixInts(int[] in) {
        int a = state;
        int rev = Integer.reverse(a);
        int b = 993615523;
        int c = rev ^ 0x3b395ea3;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            c = (Integer.highestOneBit(b) ^ a) - (Integer.highestOneBit(c) ^ b);
            int d = b + ((c << (state & 31)) + (c - state));
            a ^= (Integer.reverse(c) ^ d) + (c ^ d);
            for (int r = 0; r < 2; r++) {
                // The test holds for a = 0; otherwise a is recomputed from c and d.
                if ((a + a) * 283 == a) d = Integer.reverse(state) ^ c;
                else a = (c + d) * 485;
            }
            // & binds before ^, so v enters as (v | c) ^ (c & 0x353).
            b = d - (a - d) ^ ((v | c) ^ c & 0x353);
            out[i] = Integer.rotateLeft(b, 24) ^ a ^ c;
        }
        return out;
    }
    
    /**
     * Rekeys entries by the same prefix + key + hex scheme as hashKeyValues, with a three-pass
     * register update per entry; the key's hash enters the registers only when the first arm of
     * the loop below is chosen.
     */
    public Map<String, String> hashEntries(Map<String, String> in, String prefix) {
        int a = state;
        int bits = Integer.bitCount(a);
        int b = 993615285;
        int c = bits ^ 0x3b395db5;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            a = a & 0x37d ^ (state | a) ^ Integer.rotateLeft(b, b & 31);
            for (int r = 0; r < 3; r++) {
                a += b ^ c;
                b = (b + state) * 187 - (state + c);
            }
            int d = b ^ c * a;
            // c ^ d ^ c is d, so c takes d's value.
            c ^= d ^ c;
            b = d + a * c;
            for (int r = 0; r < 1; r++) {
                if ((Integer.bitCount(c) ^ a) <= a) a -= b + h;
                else a ^= c >> (c & 31);
            }
            // The suffix is (rotated b + c) xor a, since + binds before ^.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(b, 8) + c ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }
    
    /**
     * Folds at most 16 rows of at most 16 columns into one packed long. Null rows are skipped,
     * each row uses its own length, so ragged rows work, and each row is read from its last kept
     * column back to its first.
     */
    public long foldMatrix(int[][] m) {
        int a = state;
        int rev = Integer.reverse(a);
        int b = 993615272;
        int c = rev ^ 0x3b395da8;
        int rn = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rn; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cn = Math.min(row.length, 16);
            for (int j = 0; j < cn; j++) {
                // m[i] is the same array as row, read right to left within the 16-column cap.
                int v = m[i][cn - 1 - j];
                int d = a - (a ^ b ^ c - a);
                for (int r = 0; r < 3; r++) {
                    b ^= (d + state) * 349 - (d + b) * 325;
                    d ^= state + b;
                }
                int e = c + ((c ^ c) - (d - c));
                c = e - (e + v + ((d ^ (Integer.reverseBytes(state) ^ d) + (e + d) * 79) - v));
                a = Integer.rotateRight(b, state & 31);
                int shift = a & 31;
                Integer.rotateRight(a, shift);
                // Shifts bind tighter than ^, so each pass subtracts a shifted right by shift
                // xored with b shifted left by its own low five bits.
                for (int r = 0; r < 3; r++) { b -= a >>> shift ^ b << (b & 31); }
            }
        }
        // + binds before ^, so the high word is (rotated b + c) xor a, and b fills the low word
        // unsigned.
        return (long) (Integer.rotateLeft(b, 31) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }
    
    /**
     * Tallies at most 32 strings under trimmed text plus a 0..1f hex suffix, as countHashedKeys
     * does, with a four-arm switch on the hash-weighted a making the last register update for each
     * element.
     */
    public Map<String, Integer> countTagged(String[] arr) {
        int a = state;
        int rev = Integer.reverse(a);
        int b = 993616113;
        int c = rev ^ 0x3b3960f1;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            int[] k = new int[2];
            int d = a + a;
            c += d * 343 ^ a * b;
            // Precedence groups this as (b - (b + h) * 789) ^ ((c << (h & 31)) - d * 41).
            int e = b - (b + h) * 789 ^ (c << (h & 31)) - d * 41;
            k[0] = d;
            k[1] = d * 525;
            for (int r = 0; r < 2; r++) {
                a ^= c >>> (state & 31) ^ ((k[r] | e) ^ e & 0x1d9);
            }
            b = e + ((a << (e & 31)) - (e ^ e));
            // & 3 yields 0..3, and each of those values has its own case.
            switch ((a + h) * 781 & 3) {
                case 0: a -= (h + c) * 701; break;
                case 1: c -= b ^ a ^ b << (c & 31); break;
                case 2: b = c + c; break;
                case 3: a = c ^ b ^ c << (c & 31); break;
                default: b += c + a;
            }
            String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(b, 21) ^ a ^ c) & 31);
            Integer ex = out.get(key);
            out.put(key, (ex == null) ? 1 : (ex + 1));
        }
        return out;
    }
    
    /**
     * Tallies at most 32 strings under trimmed text plus a 0..1f hex suffix; a is rebuilt for each
     * element as (d + state) * 165 and carries into the next element's d.
     */
    public Map<String, Integer> countSeeded(String[] arr) {
        int a = state;
        int bits = Integer.bitCount(a);
        int b = 993615526;
        int c = bits ^ 0x3b395ea6;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            int d = a - ((state ^ b) + (c << (h & 31)));
            int e = b - (c + h - (d - h));
            for (int r = 0; r < 3; r++) {
                // d ^ d is zero, so a zero or negative c takes the rotate-based update; a positive
                // c is xored with d - state instead.
                c ^= (d ^ d) >= c ? c + e - Integer.rotateLeft(c, d & 31) : d - state;
            }
            b = ((d | state) ^ d & 0x2db) + (c ^ d);
            a = (d + state) * 165;
            String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(b, 2) + c ^ a) & 31);
            Integer ex = out.get(key);
            out.put(key, (ex == null) ? 1 : (ex + 1));
        }
        return out;
    }
    
    /**
     * Checksums at most 32 longs from the last kept element backward. Each long is folded to an
     * int by xoring its halves, and only the fold's highest set bit reaches the registers, through
     * the update of c; a fold of 6, for example, contributes 4.
     */
    public long checksumLongs(long[] in) {
        int a = state;
        int rev = Integer.reverse(a);
        int b = 993615192;
        int c = rev ^ 0x3b395d58;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long v = in[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            // A signed comparison, so the branch depends on both sign and magnitude after the xor.
            if ((a ^ state) < a) {
                b += (b | state) ^ b & 0x1b9;
                a ^= Integer.reverseBytes(state) ^ b ^ ((b | state) ^ b & 0x2bd);
            } else {
                c ^= (state + a) * 21;
            }
            int d = b ^ a * c;
            c -= (Integer.reverseBytes(d) ^ a) - (Integer.highestOneBit(folded) ^ a);
            int e = d + ((Integer.reverse(state) ^ a) + Integer.rotateRight(d, d & 31));
            for (int r = 0; r < 2; r++) {
                // a ^ e ^ a is e, so a is set to e.
                a ^= e ^ a;
                e ^= (state + c) * 181;
            }
            b = e ^ Integer.rotateLeft(e, state & 31);
        }
        return (long) (Integer.rotateLeft(b, 29) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }
    
    /**
     * Emits a running xor of packed 64-bit words, one per int, as foldToLongs does, with a switch
     * on a shifted by v choosing the update for each element.
     */
    public long[] mixToLongs(int[] in) {
        int a = state;
        int rev = Integer.reverse(a);
        int b = 993615672;
        int c = rev ^ 0x3b395f38;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long carry = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int d = b ^ (Integer.reverse(state) ^ a);
            b = Integer.rotateLeft(d, d & 31);
            // << binds looser than +, so the whole sum c + ((c + d) ^ (d - v)) is shifted left by
            // a's low five bits.
            c = c + (c + d ^ d - v) << (a & 31);
            // A shift of 2 or more clears the low two bits and takes case 0; a shift of 1 reaches
            // only cases 0 and 2, and only a zero shift reaches cases 1 and 3.
            switch (a << (v & 31) & 3) {
                case 0: b += a ^ a; break;
                case 1: a += v + c ^ state * a; break;
                case 2: a += (b | c) ^ b & 0x2c7; break;
                default: c += v ^ a;
            }
            carry ^= (long) (Integer.rotateLeft(b, 18) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = carry;
        }
        return out;
    }
    
    /**
     * Rekeys entries by prefix + key + hex, as hashKeyValues does, while b accumulates each key's
     * hash, so every suffix depends on all earlier keys in iteration order.
     */
    public Map<String, String> rekeyEntries(Map<String, String> in, String prefix) {
        int a = state;
        int rev = Integer.reverse(a);
        int b = 993615473;
        int c = rev ^ 0x3b395e71;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            a *= c;
            for (int r = 0; r < 2; r++) {
                c += c ^ state;
                a = ((c | c) ^ c & 0x23e) - ((state | c) ^ c & 0x3aa);
            }
            b += b ^ h;
            // a ^ a and bitCount(0) are both zero, so the added term reduces to c - h * c.
            int d = Integer.rotateLeft(a, state & 31) + (c - (h * c ^ (a ^ a)) ^ Integer.bitCount(0));
            c = (b >> (a & 31)) - d * a + d;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(b, 7) - c ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }
    
    /**
     * Returns the index of the last element among the first 32 whose step mix equals target, or -1
     * if none does. target also seeds a, so every mix depends on it; a null or empty array returns
     * -1.
     */
    public int indexOfMatch(int[] arr, int target) {
        int a = state ^ target;
        int rev = Integer.reverse(a);
        int b = 993615879;
        int c = rev ^ 0x3b396007;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int match = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // * binds before &, so the product's low two bits choose the arm; case 0 leaves a
            // unchanged.
            switch ((c + b) * 331 & 3) {
                case 0: break;
                case 1: a += b * v; break;
                case 2: a ^= Integer.rotateRight(a, v & 31); break;
                default: a = Integer.bitCount(a) ^ b;
            }
            int d = state ^ b;
            for (int r = 0; r < 4; r++) {
                a += (a >> (state & 31)) + (b + b) * 229;
                b = a - d;
            }
            c = (d + state ^ a) + Integer.rotateLeft(b, v & 31);
            // A later match overwrites match, so with matches at 2 and 7 the method returns 7.
            if ((Integer.rotateLeft(b, 27) + c ^ a) == target) match = i;
        }
        return match;
    }
    
    /**
     * Checksums at most 16 rows of at most 16 columns, skipping null rows and reading each row
     * right to left, into one packed long whose high word is a rotate-xor mix and whose low word
     * is b.
     */
    public long checksumMatrix(int[][] m) {
        int a = state;
        int rb = Integer.reverseBytes(a);
        int b = 993615572;
        int c = rb ^ 0x3b395ed4;
        int rn = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rn; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cn = Math.min(row.length, 16);
            for (int j = 0; j < cn; j++) {
                int v = m[i][cn - 1 - j];
                int d = ((c | b) ^ c & 0x2ac) + Integer.rotateLeft(c, b & 31);
                int e = b ^ ((d | state) ^ d & 0x287);
                int f = (d << (state & 31)) - (a + e) * 133 ^ e;
                b = f + Integer.rotateLeft(f, f & 31);
                int g = Integer.rotateLeft(d, v & 31) - (b ^ a) ^ d;
                c = g - (g >>> (state & 31));
                // Subtraction binds before &, so c - state picks one of cases 0 through 3.
                switch (c - state & 3) {
                    case 0: a ^= v ^ c; break;
                    case 1: a = a - b - ((b | b) ^ b & 0x33f); break;
                    case 2: b += ((v | a) ^ a & 0xfd) - ((state | a) ^ a & 0x241); break;
                    case 3: a = (a >> (state & 31)) + a * c; break;
                    default: c -= v ^ b;
                }
            }
        }
        return (long) (Integer.rotateLeft(b, 25) ^ a ^ c) << 32 ^ b & 0xFFFFFFFFL;
    }
    
    /**
     * Scales each of at most 32 doubles by (m + 1) / (|c| + 1), where m is a 0..127 register mix
     * and c the updated register. The factor is always positive, so signs are kept, zeros stay
     * zero, and NaN or infinities pass through.
     */
    public double[] scaleDoubles(double[] in) {
        int a = state;
        int rev = Integer.reverse(a);
        int b = 993615312;
        int c = rev ^ 0x3b395dd0;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern; for 1.0 they are all zero.
            int bits = (int) Double.doubleToLongBits(in[i]);
            int d = b + (c >> (c & 31));
            int e = (((a | d) ^ a & 0x135) >= 29 ? (d | d) ^ d & 0x22f
                    : (c ^ (d ^ state) - (d << (state & 31))) + state * d)
                    ^ (Integer.lowestOneBit(d) ^ a) + ((a | bits) ^ a & 0x2c);
            b = d ^ (state * d ^ (e ^ d));
            for (int r = 0; r < 1; r++) {
                b -= b - state - ((e | b) ^ e & 0x40);
                a -= b;
            }
            c = e + (bits + b) * 205;
            // Example: a mix of 3 after masking with c = -9 gives the factor 4 / 10, so 5.0
            // becomes 2.0.
            out[i] = in[i] * (((Integer.rotateLeft(b, 23) ^ a ^ c) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }
    
    /**
     * Splits the first 64 characters in their original order, closing a piece when bits 0 and 2 of
     * the mix are both clear (mask 5); joining the pieces gives back the truncated text.
     */
    public String[] splitOnMask(String text) {
        int a = state;
        Integer.reverse(a);
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int b = 993615647;
        for (int k = 0; k < n; k++) {
            char ch = text.charAt(k);
            int d = (a + ch) * 847;
            // When state's highest set bit is bit 2 or above, as with the constructor's seed, the
            // xor leaves the low two bits of d, so the case is d & 3.
            switch ((Integer.highestOneBit(state) ^ d) & 3) {
                case 0: d += Integer.reverseBytes(state) ^ b; break;
                case 1: a += (b ^ ch) - (a - a); break;
                case 2: d += a ^ a ^ (b ^ b); break;
                case 3: a -= Integer.rotateLeft(a, d & 31) + ((a | b) ^ a & 0x3a4); break;
                default: a += a * d;
            }
            int e = ((d | b) ^ b & 0x224) + Integer.rotateLeft(b, ch & 31);
            Integer.reverse(e);
            for (int r = 0; r < 2; r++) { e -= Integer.rotateRight(b, state & 31); }
            b -= (b + b) * 583;
            sb.append(ch);
            // Both bits selected by 5 must be zero to close the piece; any characters left open
            // are added after the loop.
            if (((Integer.rotateLeft(b, 11) + (e - (b * b + a * e)) ^ a) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }
    
    /**
     * Returns the last index among the first 32 elements whose mix equals target, or -1. Each
     * element multiplies into c, so a zero element sets c to zero at that step.
     */
    public int lastMatchIndex(int[] arr, int target) {
        int a = state ^ target;
        int bits = Integer.bitCount(a);
        int b = 993615657;
        int c = bits ^ 0x3b395f29;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int match = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            c *= v;
            int shift = v & 31;
            int d = b + (((b | c) ^ b & 0x291) + (a >> shift));
            a = (a ^ (a ^ a ^ a - d)) - (d + v + ((state | d) ^ d & 0x3ca));
            for (int r = 0; r < 3; r++) {
                // Signed comparison of a wrapping product, so either arm can run on any pass.
                if ((d + r) * 883 > 21) c += (state + c) * 905;
                else d ^= (a >> (c & 31)) - (Integer.bitCount(a) ^ d);
            }
            switch (c << shift & 3) {
                case 0: a = (a + d) * 615; break;
                case 1: c ^= a - a - (v + d) * 663; break;
                case 2: a = state * c + (a + d) * 653; break;
                default: c = v + c + (c + a);
            }
            b = d + (state + a - (a - c));
            if ((Integer.rotateLeft(b, 14) + c ^ a) == target) match = i;
        }
        return match;
    }
    
    /**
     * Maps each of at most 32 ints to one output. v is subtracted into a first, and the square of
     * a then drives a switch whose values 2 and 3 both go to default.
     */
    public int[] mixArray(int[] in) {
        int a = state;
        int rev = Integer.reverse(a);
        int b = 993615593;
        int c = rev ^ 0x3b395ee9;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            a = a - v + (c - b);
            int d = a * a;
            switch (d >>> (state & 31) & 3) {
                case 0: d ^= d + c; break;
                case 1: a ^= state + a ^ Integer.rotateLeft(a, d & 31); break;
                default: c ^= a - d + ((a | v) ^ a & 0x26c);
            }
            // Signed comparison, so any negative value takes the first arm.
            if ((Integer.lowestOneBit(a) ^ d) <= 24) {
                c = (c + d) * 827 - (Integer.rotateRight(a, state & 31) + (d + d) * 589);
            } else {
                a += a >> (v & 31);
            }
            c = Integer.rotateRight(a, c & 31);
            b = d - a * a;
            out[i] = Integer.rotateLeft(b, 27) + c ^ a;
        }
        return out;
    }
    
    /**
     * Folds at most 16 rows of at most 16 columns, skipping null rows and reading each row right
     * to left, into one packed long.
     */
    public long hashMatrix(int[][] m) {
        int a = state;
        int rev = Integer.reverse(a);
        int b = 993615326;
        int c = rev ^ 0x3b395dde;
        int rn = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rn; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cn = Math.min(row.length, 16);
            for (int j = 0; j < cn; j++) {
                int v = m[i][cn - 1 - j];
                Integer.lowestOneBit(v);
                for (int r = 0; r < 4; r++) { a += ((a | b) ^ a & 0x343) + (a + b); }
                // Under wrapping arithmetic this differs from a > 0: a = 1 with c =
                // Integer.MAX_VALUE wraps to a negative sum and takes the else arm.
                if (a + c > c) {
                    c = (c ^ c) + (state ^ a);
                    b ^= b + c - (c ^ c);
                } else {
                    a -= b - v + (a - a);
                }
                a += Integer.rotateRight(b, v & 31) + (v + c) * 641;
                int d = c ^ (Integer.reverse(b) ^ c);
                c = d ^ a - d + (a >> (b & 31));
            }
        }
        return (long) (Integer.rotateLeft(b, 21) ^ a ^ c) << 32 ^ b & 0xFFFFFFFFL;
    }
    
    /**
     * Passes x through finalizeValue of a new HashMixer16 and mixes the result with state in one
     * pass; x is not read after that call, so the output depends on x only through h.
     */
    public int mixWithHelper(int x) {
        int h = new HashMixer16().finalizeValue(x);
        int a = state ^ h;
        int rb = Integer.reverseBytes(a);
        int b = 993615798;
        int c = rb ^ 0x3b395fb6;
        int d = a - c * 993615798;
        // The product's low two bits choose the arm, and each value 0 to 3 has a case.
        switch (d * 993615798 & 3) {
            case 0: b = 993615798 + (c + d) * 369; break;
            case 1: c -= (c | h) ^ c & 0x1eb; break;
            case 2: b = 993615798 - (993615798 - h - (state ^ d)); break;
            case 3: d ^= c * h - (c ^ c); break;
            default: b = 993615798 - (c << (state & 31));
        }
        int e = c ^ (d << (h & 31)) + (c + h) * 893;
        int f;
        // Only when e ^ b equals d does this path also change b before the final mix.
        if ((e ^ b) == d) {
            f = d ^ (Integer.reverse(state) ^ e) + (state ^ b);
            b -= (f + h) * 385;
        } else {
            f = d & 0x26f ^ (d | e) ^ b >> (e & 31);
        }
        int g = f ^ Integer.rotateRight(f, b & 31) - (h + b);
        int k = e + (Integer.lowestOneBit(g) ^ g);
        return g ^ Integer.rotateLeft(b, 17) - k;
    }
    
    /**
     * Splits the first 64 characters read backward, as splitByHash does, and closes a piece when
     * bits 1 and 2 of the mix are clear (mask 6). Registers start from state's bit count and a
     * constant.
     */
    public String[] splitOnBits(String text) {
        int bits = Integer.bitCount(state);
        int b = 993615221;
        int c = bits ^ 0x3b395d75;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char ch = text.charAt(n - 1 - k);
            int d = c + c;
            int e = Integer.rotateRight(b, ch & 31) - ((state | d) ^ d & 0x16a);
            int shift = d & 31;
            b = d >> shift ^ (Integer.reverse(e) ^ e);
            int f = Integer.bitCount(ch) ^ e;
            int bShift = b & 31;
            c = e + (f - (b >>> bShift)) - ((d ^ b) + (b << (state & 31)));
            int g;
            // >> keeps the sign, so any negative b takes the first arm; a positive b takes it only
            // when its shifted value is at most 4.
            if (b >> shift <= 4) {
                g = d + ((c ^ d) + (b - b));
                b = g - g - Integer.rotateRight(b, bShift) ^ b;
            } else {
                g = d - ((c ^ b) - (c << shift));
            }
            sb.append(ch);
            if (((g ^ Integer.rotateLeft(b, 1) - c) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }
    
    /**
     * Tallies at most 32 strings under trimmed text plus a 0..1f hex suffix; a switch on c rotated
     * by the string's hash chooses how d is built for each element.
     */
    public Map<String, Integer> countSlots(String[] arr) {
        int a = state;
        int rb = Integer.reverseBytes(a);
        int b = 993615224;
        int c = rb ^ 0x3b395d78;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            c = (c ^ ((b | state) ^ b & 0xb2)) - (Integer.bitCount(state) ^ a);
            int shift = h & 31;
            int d;
            switch (Integer.rotateRight(c, shift) & 3) {
                case 0: d = a * h - Integer.rotateLeft(a, shift); break;
                case 1: d = ((a | c) ^ a & 0x2e2) - ((a | a) ^ a & 0x81); break;
                default: d = b ^ Integer.rotateLeft(a, shift) + ((b | c) ^ b & 0x301);
            }
            b = d ^ Integer.rotateLeft(a, state & 31) + (a - d);
            int e = a - (a - c);
            for (int r = 3; r >= 0; r--) {
                // c >>>= c & 31 shifts c by its own low five bits with zero fill; r counts 3 down
                // to 0 and is compared with b ^ e as a signed int.
                if ((b ^ e) >= r) c >>>= c & 31;
                else c ^= ((c | r) ^ c & 0x1ff) - (b >>> (r & 31));
            }
            // a becomes b plus the element hash, which carries this string into the next element's
            // registers.
            a = b + h;
            String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(b, 14) + c ^ a) & 31);
            Integer ex = out.get(key);
            out.put(key, (ex == null) ? 1 : (ex + 1));
        }
        return out;
    }
    
    /**
     * Produces one mixed value per input, for at most 32 inputs, and sorts those values, not the
     * inputs, with a selection sort.
     */
    public int[] sortMixed(int[] in, boolean descending) {
        int a = state;
        int rev = Integer.reverse(a);
        int b = 993615221;
        int c = rev ^ 0x3b395d75;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            for (int r = 0; r < 3; r++) {
                if (b + b < c) b -= Integer.reverse(v) ^ a;
                else a += (state + a) * 247;
            }
            b = c & 0x2c9 ^ (b | c);
            int shift = v & 31;
            int rot = Integer.rotateRight(b, shift);
            // * binds before &, so the product's low two bits pick one of the four arms.
            switch ((b + a) * 353 & 3) {
                case 0: rot -= a - a ^ (v + rot) * 797; break;
                case 1: Integer.rotateRight(a, rot & 31); break;
                case 2: b += Integer.rotateLeft(a, shift); break;
                case 3: b = rot + rot - (rot >>> (state & 31)); break;
                default: rot -= Integer.rotateRight(b, state & 31);
            }
            a = rot * rot;
            c = (rot ^ rot) - ((state | rot) ^ rot & 3);
            out[i] = Integer.rotateLeft(b, 23) + c ^ a;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Selection sort: find the smallest entry of out[i..n-1], or the largest when
            // descending, and swap it to i. For {3, 1, 2} ascending, i = 0 gives {1, 3, 2} and i =
            // 1 gives {1, 2, 3}.
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) pick = j;
            }
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }
    
    /**
     * Produces one printable character per input character for the first 64 characters. Each
     * output is 32 plus a 6-bit mix, so it lies between space (32) and underscore (95); a mix of
     * 33 yields 'A' (65).
     */
    public String mixToPrintable(String text) {
        int a = state;
        int rev = Integer.reverse(a);
        int b = 993615625;
        int c = rev ^ 0x3b395f09;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            switch (a >>> (state & 31) & 3) {
                case 0: a -= (state ^ c) + (c + b) * 533; break;
                case 1: a = a + b + Integer.rotateRight(b, a & 31); break;
                default: a *= a;
            }
            int d = b - (b * a ^ state * a);
            // Compares d with its one-bit right rotation as signed ints to choose between moving a
            // by the character and resetting c from a.
            if (Integer.rotateRight(d, 1) >= d) a -= Integer.rotateLeft(a, ch & 31); else c = state ^ a;
            int e = c - (a >> (d & 31));
            c = e - ((d ^ state) + Integer.rotateRight(e, state & 31));
            int f = d - (((a | ch) ^ a & 0x1f3) - ((c | a) ^ c & 0x311));
            b = f + ((a << (ch & 31)) - (f - ch));
            sb.append((char) (((Integer.rotateLeft(b, 29) ^ a ^ c) & 63) + 32));
        }
        return sb.toString();
    }
    
    /**
     * Maps one int to another in a single pass keyed by state; the branch that starts from a +
     * rotated constant also replaces b with a value derived from x.
     */
    public int transformInt(int x) {
        int a = state ^ x;
        int rev = Integer.reverse(a);
        int b = 993615204;
        int c = rev ^ 0x3b395d64;
        if ((0x3b395d64 ^ a) < 993615204) {
            a += Integer.rotateLeft(993615204, a & 31);
            b = 1798265104 - x;
        } else {
            c ^= ((0x3b395d64 | a) ^ 0x40) - 4060440;
        }
        int d = a + ((b | b) ^ b & 0x199);
        int e = c + (d + c - (x + b));
        return Integer.rotateLeft((state + d) * 451 ^ b, 6) - e ^ d;
    }

    /**
     * Produces one printable character, from 32 to 95, per input character for the first 64
     * characters, read last to first, so output position i follows input position n-1-i.
     */
    public String hashToText(String text) {
        int a = state;
        int rb = Integer.reverseBytes(a);
        int b = rb ^ 0x3b395df5;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            // k[1] is fixed and k[3] is the same for the whole call; k[0] and k[2] change with e
            // on each step.
            int[] k = new int[4];
            int d = a - (Integer.highestOneBit(993615349) ^ b);
            int e = d + (Integer.rotateRight(d, d & 31) + (b ^ b)) - (b << 21);
            k[0] = Integer.bitCount(state) ^ e;
            k[1] = -1096810496;
            k[2] = e + e;
            k[3] = rb;
            // b - b is zero, so each pass adds k[r] - b to e.
            for (int r = 0; r < 4; r++) { e += b - b - (b - k[r]); }
            // Precedence groups this as e ^ ((b + b) * 11 - e * e) ^ ch, so the character is xored
            // in last.
            a = e ^ (b + b) * 11 - e * e ^ ch;
            sb.append((char) (((Integer.rotateLeft(993615349, 24) + b ^ a) & 63) + 32));
        }
        return sb.toString();
    }
    
    /**
     * Combines two ints and state through four conditional passes; x appears again after the
     * initial xor, so swapping the arguments may change the result.
     */
    public int combinePair(int x, int y) {
        int a = y ^ x ^ state;
        int rev = Integer.reverse(a);
        int b = 993615777;
        int c = rev ^ 0x3b395fa1;
        for (int i = 0; i < 4; i++) {
            // The first arm sets a to 2a - x; the test compares b, with its bits in 0x128 cleared,
            // against a.
            if (((b | b) ^ b & 0x128) >= a) a += a - x;
            else b -= ((c | b) ^ c & 0x293) - (a >>> (c & 31));
        }
        int d = b ^ ((c | c) ^ c & 0x2a7) + (c ^ state);
        int e = (a | x) ^ a & 0xfc ^ Integer.rotateRight(a, a & 31);
        int f = d ^ state ^ a - state;
        int g = e - ((a << (x & 31)) - (Integer.lowestOneBit(f) ^ a));
        return Integer.rotateLeft(f, 29) - g ^ a;
    }
    
    /**
     * Returns the last index among the first 32 elements whose mix equals target, or -1; target
     * seeds a, so each mix depends on it.
     */
    public int findIndex(int[] arr, int target) {
        int a = state ^ target;
        int bits = Integer.bitCount(a);
        int b = 993615564;
        int c = bits ^ 0x3b395ecc;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int match = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int d = a + (b ^ v);
            if (d >> (c & 31) >= 1) b += (Integer.highestOneBit(v) ^ c) + c * b;
            else d ^= (b ^ c) - (Integer.highestOneBit(c) ^ d);
            int e = d ^ v * c;
            c -= e >> (b & 31);
            a = e ^ ((e | b) ^ e & 0x77 ^ b * c);
            Integer.reverseBytes(b);
            Integer.highestOneBit(c);
            // Each pass shifts c left by its own low five bits; when those bits are zero, c stays
            // as it is.
            for (int r = 0; r < 2; r++) { c <<= c & 31; }
            if ((Integer.rotateLeft(b, 27) + c ^ a) == target) match = i;
        }
        return match;
    }
    
    /**
     * Scales up to 32 doubles by the same positive (m + 1) / (|c| + 1) factor as scaleDoubles,
     * with a different register update, so signs, zeros, NaN and infinities behave the same way.
     */
    public double[] scaleDoublesAlt(double[] in) {
        int a = state;
        int rev = Integer.reverse(a);
        int b = 993616113;
        int c = rev ^ 0x3b3960f1;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            int d = b ^ Integer.rotateRight(b, state & 31) + (c >>> (a & 31));
            b = d + (d - bits) - ((Integer.bitCount(a) ^ a) + Integer.rotateLeft(a, bits & 31));
            c = (c + d ^ ((d | bits) ^ d & 0x3a)) + ((a << (state & 31)) - (Integer.reverseBytes(state) ^ b));
            out[i] = in[i] * (((Integer.rotateLeft(b, 29) ^ a ^ c) & 127) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }
    
    /**
     * Emits running totals: each packed word is subtracted from carry, which starts at zero, so
     * out[i] is minus the wrapping sum of words 0 through i.
     */
    public long[] accumulateLongs(int[] in) {
        int a = state;
        int rb = Integer.reverseBytes(a);
        int b = 993615424;
        int c = rb ^ 0x3b395e40;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long carry = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // + binds before &, so the low two bits of b + c choose among cases 0 through 3.
            switch (b + c & 3) {
                case 0: c -= a - v; break;
                case 1: a = (a + b) * 147 ^ v * a; break;
                case 2: c -= b >> (a & 31) ^ ((c | c) ^ c & 0x220); break;
                case 3: c += a * c; break;
                default: {
                    int t = Integer.bitCount(v) ^ c;
                    a -= Integer.reverseBytes(v) ^ c ^ t;
                }
            }
            c ^= Integer.reverseBytes(state) ^ b ^ ((b | c) ^ b & 0x29a);
            a ^= b + a + (c ^ a);
            b = b - (b - c + (Integer.bitCount(b) ^ b)) ^ (Integer.highestOneBit(state) ^ a) + (c + a) * 129;
            if (((c | state) ^ c & 0x1f9) >= c) {
                c = c + (b + a + (Integer.bitCount(state) ^ b)) - (b >>> (state & 31));
            } else {
                b ^= Integer.rotateLeft(c, b & 31) ^ state + a;
            }
            // << binds before ^ and &, so the mix fills the high word and b, zero-extended, the
            // low word before the subtraction.
            carry -= (long) (Integer.rotateLeft(b, 1) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = carry;
        }
        return out;
    }
    
    /**
     * Mixes up to 32 ints into scrambled values and selection-sorts those values in the order that
     * descending asks for.
     */
    public int[] sortAndMix(int[] in, boolean descending) {
        int a = state;
        int rev = Integer.reverse(a);
        int b = 993615206;
        int c = rev ^ 0x3b395d66;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int d = b - c * b;
            c ^= a + c - (a >>> (v & 31));
            b = d ^ ((c | a) ^ c & 0x1ba);
            a ^= c - c - v * c;
            // Signed comparison of a wrapping product, so overflow can flip which arm runs.
            if (c * b >= c) {
                a -= a >> (c & 31);
                b ^= state + b;
            } else {
                c += c * c;
            }
            out[i] = Integer.rotateLeft(b, 31) ^ a ^ c;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) pick = j;
            }
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }
    
    /**
     * Maps one int to another keyed by state; three conditional passes move either d or c before
     * e, f and g are combined.
     */
    public int scrambleInt(int x) {
        int a = state ^ x;
        int b = Integer.bitCount(a) ^ 0x3b395d9c;
        int c = 993615260 - ((a + x) * 57 ^ ((state | 0x3b395d9c) ^ 0x110));
        int d = b + (((c | c) ^ c & 0x1aa) - (a - b));
        int rounds = 3;
        // rounds counts 3, 2, 1, so the body runs exactly three times.
        do {
            if (((c | d) ^ c & 0x171) <= d) d -= a - x + (d >> (d & 31));
            else c += a - state ^ (c ^ d);
        } while (--rounds > 0);
        int e = Integer.highestOneBit(d) ^ c ^ d;
        int f = c + (c ^ e);
        int g = a + ((state + f) * 923 ^ a >> (state & 31));
        // g ^ g is zero, so the result is e xor g xor a 16-bit left rotation of a mix of f and e.
        return e ^ (g ^ (g ^ g)
                ^ Integer.rotateLeft(f + (((f | f) ^ f & 0x1d2) - Integer.rotateRight(e, f & 31)), 16));
    }
    
    /**
     * Single-pass int mix keyed by state; the branch depends only on the bit count of state ^ x,
     * through c.
     */
    public int adjustInt(int x) {
        int a = state ^ x;
        int bits = Integer.bitCount(a);
        int b = 993615702;
        int c = bits ^ 0x3b395f56;
        int d;
        if (c - 993615702 > 29) {
            d = a - (c - state);
            b = 993615702 - (Integer.rotateRight(993615702, x & 31) ^ state + c);
        } else {
            // a - (a - a) is a, so on this path d keeps a's value.
            d = a - (a - a);
        }
        int e = Integer.rotateRight(c + (d - d ^ c + b), state & 31) - state * b ^ d;
        return e ^ Integer.rotateLeft(b, 10) + (b + e);
    }
    
    /**
     * Splits the first 64 characters in their original order, closing a piece whenever bit 1 of
     * the mix is clear.
     */
    public String[] splitOnFlag(String text) {
        int a = state;
        Integer.reverse(a);
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int b = 993615848;
        for (int k = 0; k < n; k++) {
            char ch = text.charAt(k);
            // The shift applied to b comes from the low five bits of (b + b) * 969.
            int d = ((state | a) ^ a & 0x399) + (b << ((b + b) * 969 & 31));
            int shift = a & 31;
            int e = b + (d << shift ^ (Integer.reverseBytes(b) ^ b));
            int f = e ^ ((e | ch) ^ e & 0x36b ^ a * d);
            b = f - (f * d - (d + d));
            for (int r = 3; r >= 0; r--) {
                // d - d is zero and b does not change in this loop, so every pass takes the same
                // arm: b >> shift when b is zero or negative, the r-dependent term otherwise.
                d += d - d >= b ? b >> shift : ((b | r) ^ b & 0x157) - (b + a) * 199;
            }
            sb.append(ch);
            if (((Integer.rotateLeft(b, 20) ^ a ^ d) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }
    
    /**
     * Mixes at most 32 bytes with key and state into that many output bytes. Each input byte is
     * sign-extended to an int when xored into c, and each output is the low eight bits of a
     * register mix.
     */
    public byte[] mixBytes(byte[] in, int key) {
        int a = key ^ state;
        int bits = Integer.bitCount(a);
        int b = 993615205;
        int c = bits ^ 0x3b395d65;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            int rounds = 3;
            do {
                // a - (c + a) is -c, so each pass sets a to -c and b to a ^ (c + a) * 953.
                a -= c + a;
                b ^= a ^ b ^ (c + a) * 953;
            } while (--rounds > 0);
            c += Integer.reverse(a) ^ b ^ v;
            int d = a - (a * c - (c << (a & 31))) + Integer.rotateLeft(b, c & 31);
            a = (d + d) * 969;
            // The byte cast keeps the low eight bits; a mix of 0x1FF becomes (byte) -1.
            out[i] = (byte) (Integer.rotateLeft(b, 8) + c ^ a);
        }
        return out;
    }
}
