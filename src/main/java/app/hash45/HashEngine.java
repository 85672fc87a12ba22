/*
 * Deterministic scrambling routines over strings, ints, bytes, doubles, maps and small grids, all
 * driven by the public seed field. Each method builds its working state in local variables from
 * seed and fixed constants. It walks a capped prefix of its input (64 chars, 32 elements, a 16 by
 * 16 grid, or at most 64 outputs), folds each element into that state, and derives outputs from
 * it. No method writes seed or keeps state between calls, so call order does not matter, but
 * changing seed changes every later result. Several methods add a second stage over the mixed
 * values: sorting, cutting text into chunks, tallying into a fixed number of buckets, or building
 * tagged map keys.
 */
package app.hash45;

import app.hash18.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines keyed by {@link #seed}; inputs are capped in length before mixing.
 */
public final class HashEngine {
    /**
     * Every method reads this as its starting key at call time. Since nothing in the class writes
     * it, results stay reproducible until a caller assigns a new value.
     */
    public int seed = 849580;
    public final long magic;

    public HashEngine() {
        magic = 891684121L;
    }

    /**
     * Folds salt and each char of the capped text into three running words (acc, stateA, stateB)
     * and combines them at the end. The result depends on character order, not only on the set of
     * characters.
     */
    public int hashString(String text, int salt) {
        int acc = salt ^ seed;
        int stateA = Integer.bitCount(acc) ^ 0x35260888;
        int stateB = 891685000;
        // A null text hashes exactly like the empty string. With no chars, the loop is skipped and
        // the result is a fold of the salt-and-seed starting words alone.
        if (text == null) text = "";
        // Only the first 64 chars count, so two strings that share those 64 chars hash the same.
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            stateB ^= stateB * stateB + (stateA ^ ch);
            // Because ^ binds looser than + and *, this is rotl(acc) ^ ((stateA + ch) * 167 +
            // ...). The rotation amount is taken from the low five bits of acc.
            int mix = Integer.rotateLeft(acc, acc & 31) ^ (stateA + ch) * 167 + (stateB ^ stateB);
            stateA ^= stateB ^ mix;
            // This parses as mix + ((mix >> (ch & 31)) ^ (seed + mix)). The shift is arithmetic,
            // so negative words fill with ones.
            acc = mix + (mix >> (ch & 31) ^ seed + mix);
            if (stateA >> (stateB & 31) != 1) {
                acc += stateB + stateB - (ch + acc);
            } else {
                stateA = (stateB + acc) * 665;
            }
            Integer.lowestOneBit(stateB);
            int counter4 = 2;
            // The loop body runs twice, so stateA loses seed * stateB twice per char, with int
            // wraparound.
            while (counter4-- > 0) {
                stateA -= seed * stateB;
            }
        }
        // The final value is (rotl(stateB, 28) - stateA) ^ acc. Subtraction happens before the
        // xor.
        return (Integer.rotateLeft(stateB, 28) - stateA) ^ acc;
    }

    /**
     * Cuts the capped text into consecutive non-empty chunks whose concatenation equals that
     * prefix. A cut falls after a char whenever a state-derived word has bits 0 and 2 both clear.
     * Null or empty text yields an empty list.
     */
    public List<String> splitByHash(String text) {
        int key = seed;
        int stateA = 891685099;
        int stateB = Integer.reverse(key) ^ 0x352608eb;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int mix = stateA - (stateA + stateB) * 523;
            // This compares with int wraparound, so the product can overflow negative and pick the
            // else branch even when mix is positive.
            if (mix * seed >= mix) {
                stateB -= mix + mix + (mix + seed) * 673;
                mix += stateB << (ch & 31);
            } else {
                // & binds tighter than ^, so the subtracted term is (mix | key) ^ (mix & 0xc8).
                key ^= (mix + ch) * 153 - ((mix | key) ^ mix & 0xc8);
            }
            int next = key + (mix - seed);
            stateA = mix + ((next >> (mix & 31)) - (mix + mix));
            // This parses as (stateB + ch) ^ rotl(stateA, ch & 31).
            stateB = stateB + ch ^ Integer.rotateLeft(stateA, ch & 31);
            key = next ^ (stateB + ch) * 77;
            cur.append(ch);
            // The mask 5 tests bits 0 and 2 of ((rotl(stateA, 5) + stateB) ^ key). On average
            // about one char in four ends a chunk.
            if ((5 & (Integer.rotateLeft(stateA, 5) + stateB ^ key)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // This keeps the tail after the last cut. The char is appended before the cut test, so no
        // chunk is ever empty.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Produces up to 32 scrambled bytes, one per input byte. Each output byte also depends on
     * every earlier byte through the carried stateA, stateB and acc. A null src gives a
     * zero-length array.
     */
    public byte[] scrambleBytes(byte[] src, int salt) {
        int stateA = salt ^ seed;
        int stateB = Integer.reverse(stateA) ^ 0x352606a5;
        int acc = 891684517;
        // src is indexed below only when out has positive length, which requires src to be
        // non-null.
        byte[] out = new byte[src == null ? 0 : Math.min(src.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = src[i];
            int[] w = new int[4];
            // & binds tighter than ^, so the subtracted part is (stateA | stateA) ^ (stateA &
            // 0x164).
            int mix = stateB - ((stateA | stateA) ^ stateA & 0x164);
            stateA -= Integer.rotateRight(acc, acc & 31);
            acc ^= Integer.rotateRight(stateA, mix & 31);
            w[0] = Integer.reverse(stateA) ^ mix;
            w[1] = (mix | mix) ^ mix & 0x1a5;
            w[2] = (mix + stateA) * 823;
            w[3] = mix - seed;
            // Each round sets mix to (mix + w[k]) * acc. Four rounds fold all four words in order.
            for (int k = 0; k < 4; k++) {
                mix = mix * acc + w[k] * acc;
            }
            // The byte b is sign-extended when widened, so bytes 0x80 to 0xFF enter as negative
            // ints with the upper 24 bits set.
            stateB = mix + ((b | acc) ^ acc & 0xf6 ^ acc + stateA);
            // The cast keeps only the low 8 bits of (rotl(acc, 21) - stateB) ^ stateA.
            out[i] = (byte) (Integer.rotateLeft(acc, 21) - stateB ^ stateA);
        }
        return out;
    }

    /**
     * Works in two phases. The first fills out with one derived word per position, up to 32,
     * carrying stateA and stateB from position to position. The second sorts those words in place
     * and returns them.
     */
    public int[] selectionSortInts(int[] input, boolean desc) {
        int key = seed;
        int stateA = 891684916;
        int stateB = Integer.reverse(key) ^ 0x35260834;
        int[] out = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = input[i];
            int mix = stateA - (key + key ^ (stateB ^ stateA));
            // Four rounds each subtract seed ^ stateB from stateB. The current stateB feeds every
            // round.
            for (int k = 0; k < 4; k++) {
                stateB -= seed ^ stateB;
            }
            int bits = Integer.bitCount(mix) ^ stateB;
            stateB -= bits + ((stateB | seed) ^ stateB & 0x1c8);
            stateA = Integer.rotateRight(mix, seed & 31) - mix * seed;
            out[i] = Integer.rotateLeft(stateA, 4) - stateB ^ key;
        }
        // Selection sort: each pass finds the smallest value in the unsorted tail, or the largest
        // when desc is set, and swaps it into position i. For example, [3,1,2] ascending becomes
        // [1,3,2] after i=0 and [1,2,3] after i=1.
        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                // The strict comparison keeps the first of equal values as best, so ties cause no
                // extra swap. Swapping best with itself is harmless.
                boolean better = desc ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Mixes one int in three steps. Four low-bit-selected cases set b or c, then four conditional
     * rounds adjust a or c, then a rotate-and-xor combines the words.
     */
    public int rotateMixInt(int value) {
        int a = seed ^ value;
        int b = Integer.reverseBytes(a) ^ 0x352607ae;
        int c = 891684782;
        int s;
        // The unsigned shift uses the low five bits of a itself. The low two bits of what remains
        // pick the case, so exactly one of the four arms runs.
        switch ((a >>> (a & 31)) & 3) {
            case 0: b = 0x352607ae ^ a; s = value * 891684782; b ^= s; break;
            case 1: s = 891684782 * a ^ Integer.rotateRight(b, 14); b ^= s; break;
            case 2: c = 891684782 - (Integer.rotateLeft(a, value & 31) ^ b * 891684782); break;
            default: c = 891684782 + (a + a - (a - 891684782)); break;
        }
        // mix starts as b plus twice c, with int wraparound.
        int mix = b + (c + c);
        for (int i = 3; i >= 0; i--) {
            // Here i & 31 equals i, since i only runs from 3 down to 0. Each round either lowers a
            // or raises c, depending on the shifted mix.
            if ((mix << (i & 31)) <= i) a -= (mix | c) ^ mix & 0x28; else c += (seed | c) ^ c & 0x3bd;
        }
        return Integer.rotateLeft(((seed ^ c ^ c) + mix) * 801, 14) - mix ^ a;
    }

    /**
     * Emits one printable char per input char, walking the capped prefix backwards. Each output
     * char comes from acc, which is rebuilt from fixed seed-derived terms after every char.
     */
    public String reverseHashText(String text) {
        int key = seed;
        Integer.bitCount(key);
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        int acc = 891684524;
        for (int i = 0; i < limit; i++) {
            // The cap is applied first, so a long text yields its first 64 chars in reverse order,
            // not its last 64. For "abc" the chars are read as c, b, a.
            char ch = text.charAt(limit - 1 - i);
            int tmp = (seed ^ acc) + (acc >>> (key & 31));
            int t_guard = 4;
            // The body runs four times. Each round either folds a rotation of tmp by ch into tmp
            // or resets acc from key and the current guard.
            while (t_guard-- > 0) {
                if (Integer.rotateRight(key, tmp & 31) != 31) tmp += Integer.rotateRight(tmp, ch & 31); else {
                    acc = ((key | t_guard) ^ key & 0x214) + (key + t_guard);
                }
            }
            int fold = acc & 0x278 ^ (tmp | acc) ^ acc - seed;
            acc = ((seed | key) ^ key & 0x17d) + ((key | fold) ^ key & 0x14f);
            // Masking to 6 bits and adding 32 keeps every output char in the range 32 to 95. A
            // masked value of 0 gives a space and 63 gives an underscore.
            int outCh = 32 + ((fold ^ (Integer.rotateLeft(acc, 8) ^ key)) & 63);
            out.append((char) outCh);
        }
        return out.toString();
    }

    /**
     * Maps up to 32 ints to as many mixed ints. key and state carry over, so each output depends
     * on all earlier inputs.
     */
    public int[] transformInts(int[] values) {
        int key = seed;
        int state = Integer.bitCount(key) ^ 0x352605a1;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int mix = state ^ (Integer.reverseBytes(key) ^ 0x352605a1);
            int next = mix - ((Integer.reverseBytes(seed) ^ key) - (mix + key) * 867);
            // The shift amount is the low five bits of v, so v = 33 shifts the constant by 1.
            key ^= 891684257 << (v & 31);
            int prod = next * v;
            // bitCount(seed) is fixed for the whole call, so this branch depends only on how key
            // has evolved.
            if ((Integer.bitCount(seed) ^ key) != 11) {
                key ^= Integer.reverseBytes(v) ^ 0x352605a1 ^ ((prod | 0x352605a1) ^ prod & 0x34);
                state = prod ^ Integer.rotateRight(key, key & 31);
            } else {
                state = prod + (Integer.highestOneBit(v) ^ key);
            }
            Integer.lowestOneBit(state);
            Integer.bitCount(891684257);
            for (int k = 0; k < 4; k++) {
                key = state - state ^ 0x35260420;
            }
            // This parses as (rotl(891684257, 7) - state) ^ key.
            out[i] = Integer.rotateLeft(891684257, 7) - state ^ key;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) longs, so zero or negative counts return an empty list.
     * count also enters the starting mix, so a count of 3 and a count of 5 give different first
     * elements.
     */
    public List<Long> longSequence(int count) {
        int mix = seed ^ count;
        int s1 = Integer.reverse(mix) ^ 0x352606c1;
        int s2 = 891684545;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // salt counts down from n - 1 to 0 as i rises.
            int salt = n - 1 - i;
            // This parses as ((s2 + mix) * 423) ^ (s1 << (seed & 31)).
            s2 = (s2 + mix) * 423 ^ s1 << (seed & 31);
            int shifted = s1 << (seed & 31);
            s1 = shifted + Integer.rotateRight(s2, shifted & 31);
            int guard = 4;
            while (guard-- > 0) {
                // There are four rounds, with guard taking 3, 2, 1, 0 inside the body.
                if ((s1 + seed) * 343 < guard) s2 += s2 >>> (seed & 31) ^ s2 * salt; else s1 += mix ^ mix;
            }
            mix = (seed | s1) ^ s1 & 0x32a;
            long high = ((long) (Integer.rotateLeft(s2, 18) - s1 ^ mix)) << 32;
            // The mask keeps s2 as an unsigned 32-bit value. Without it, a negative s2 would
            // sign-extend and flip the high half; for s2 = -1 the low part is 0xFFFFFFFF, not -1L.
            long low = s2 & 0xFFFFFFFFL;
            // high has its low 32 bits clear, so the xor simply places the two halves side by
            // side.
            out.add(high ^ low);
        }
        return out;
    }

    /**
     * Tallies the capped text into five buckets. Each char adds a weight of 1 to 4 to exactly one
     * bucket, so the bucket sum lies between limit and 4 * limit.
     */
    public int[] countBuckets5(String text) {
        int key = seed;
        int base = Integer.bitCount(key);
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        int t = 891684827;
        int alt = base ^ 0x352607db;
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int mix = key ^ t * t - (t ^ c);
            key = mix + (mix * mix + (mix - c));
            int shift = t & 31;
            alt += (alt >>> shift) + Integer.rotateRight(t, seed & 31);
            // & binds tighter than ^, so the left side is (key | t) ^ (key & 0x30f), compared as a
            // signed int against t.
            if (((key | t) ^ key & 0x30f) >= t) {
                int x = alt ^ key;
                int y = key - (x ^ x);
                key = (y + seed) * 425 ^ y >>> (seed & 31);
            } else {
                t ^= (alt << shift) - ((seed | key) ^ key & 0x109);
            }
            int guard = 1;
            // guard starts at 1, so this body runs exactly once per char.
            while (guard-- > 0) {
                if ((Integer.reverse(seed) ^ t) <= key) alt = Integer.rotateRight(t, alt & 31) + ((t | key) ^ t & 0x91); else key += (Integer.reverseBytes(seed) ^ t) - Integer.rotateLeft(key, guard & 31);
            }
            // Clearing the sign bit keeps the remainder in 0..4. A negative value here would give
            // a negative index and throw. The added weight is (alt & 3) + 1.
            buckets[((Integer.rotateLeft(t, 31) ^ key ^ alt) & 0x7fffffff) % 5] += (alt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Cuts the capped text into non-empty chunks, cutting after a char when bit 2 of a
     * state-derived word is clear. Concatenating the chunks restores the prefix, and null or empty
     * text gives an empty list.
     */
    public List<String> splitOnMarks(String text) {
        int base = seed;
        int key = Integer.reverse(base) ^ 0x352605c9;
        int mixed = 891684297;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            // This is (key << (c & 31)) & 3. When c & 31 is 2 or more, both low bits are zero and
            // only case 0 can run. For 'a' (97, low bits 1) the value is 0 or 2. Only chars with c
            // & 31 == 0, such as space or '@', can reach all four cases.
            int branch = key << (c & 31) & 3;
            switch (branch) {
                case 0:
                    mixed ^= key * mixed;
                    break;
                case 1:
                    base -= seed * mixed;
                    break;
                case 2:
                    base += (base | key) ^ base & 0x310 ^ (Integer.reverse(key) ^ key);
                    break;
                default:
                    key = mixed << (mixed & 31);
                    break;
            }
            mixed -= Integer.rotateLeft(base, seed & 31) + ((base | mixed) ^ base & 0x2f9);
            int guard = 1;
            // guard is 1, so the comparison and update run once per char.
            while (guard-- > 0) {
                if (mixed * seed > base) {
                    mixed = base << (mixed & 31) ^ mixed * key;
                } else {
                    mixed -= key - mixed - (mixed - seed);
                }
            }
            base -= ((mixed | key) ^ mixed & 0x340) - (Integer.reverseBytes(key) ^ base);
            int next = key - (mixed - mixed - (mixed + key) * 315);
            key = next ^ (Integer.highestOneBit(base) ^ mixed) - Integer.rotateLeft(mixed, next & 31);
            cur.append(c);
            // The & 4 isolates bit 2, so roughly half the chars end a chunk.
            int mark = (Integer.rotateLeft(mixed, 18) ^ base ^ key) & 4;
            if (mark == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Tallies the capped text into 13 buckets, adding a weight of (base & 3) + 1 per char. key,
     * base and mixed carry forward, so a char's bucket depends on the chars before it.
     */
    public int[] countBuckets13(String text) {
        int key = seed;
        int base = Integer.bitCount(key) ^ 0x352606cf;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[13];
        int mixed = 891684559;
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int mix = mixed + (base - c);
            key ^= Integer.rotateLeft(mix, c & 31);
            // Three rounds, each applied only while (mix ^ key) is at least 4 as a signed int. mix
            // is fixed across the rounds, so key can toggle back.
            for (int k = 0; k < 3; k++) {
                if ((mix ^ key) >= 4) key ^= (mix + mix) * 941;
            }
            int scaled = (c + mix) * 625;
            mixed = mix - ((mix + key) * 877 ^ key - key);
            base = Integer.rotateLeft(mixed, scaled & 31) + scaled;
            // The sign bit is cleared so that the % 13 below yields an index from 0 to 12.
            int mark = ((Integer.rotateLeft(mixed, 16) + base) ^ key) & 0x7fffffff;
            buckets[mark % 13] += (base & 3) + 1;
        }
        return buckets;
    }

    /**
     * Copies input into a new insertion-ordered map, renaming each key to prefix + key + a hex tag
     * and turning each value into a string. key and base carry across entries, so an entry's tag
     * depends on the entries iterated before it. A null input gives an empty map, and a null
     * prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int key = seed;
        int base = Integer.bitCount(key) ^ 0x352606c0;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null" rather than failing, and does the same
            // for null values below.
            String name = String.valueOf(e.getKey());
            int nameBits = name.hashCode();
            int guard = 3;
            // Three rounds. Each reassigns key from base only while (seed ^ key) exceeds base as a
            // signed int.
            while (guard-- > 0) {
                if ((seed ^ key) > base) key = Integer.rotateRight(base, base & 31);
            }
            int baseShift = base & 31;
            int check = Integer.rotateLeft(key, baseShift);
            int i = 4;
            int nameShift;
            // This do-while runs four times. nameShift is fixed by the name, so each round shifts
            // by the same amount while key is xored with reverseBytes(base).
            do {
                nameShift = nameBits & 31;
                check ^= key >> nameShift ^ check >> baseShift;
                key ^= Integer.reverseBytes(base);
            } while (--i > 0);
            int folded = check + (check ^ nameBits ^ Integer.rotateLeft(check, key & 31));
            int hashed = nameBits + folded ^ folded;
            base -= key >>> nameShift;
            // toHexString prints the tag unsigned in lowercase without leading zeros, so it is 1
            // to 8 chars long. If two entries produce the same final key, put keeps the first
            // entry's position but stores the later value.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(hashed - (((seed | hashed) ^ hashed & 0x15b) + (key + hashed) * 89), 1) ^ key ^ base), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Tallies the capped text into seven buckets. Each char adds (mixed & 3) + 1 to the bucket
     * picked by a combination of acc, key and mixed.
     */
    public int[] countBuckets7(String text) {
        int key = seed;
        int mixed = Integer.reverse(key) ^ 0x352608af;
        int acc = 891685039;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int guard = 3;
            // Three rounds, with guard taking 3, 2 and 1. The test compares acc ^ guard against
            // acc itself.
            do {
                if ((acc ^ guard) >= acc) mixed = (seed | acc) ^ acc & 0x3b2; else acc -= (key | acc) ^ key & 0x7f;
            } while (--guard > 0);
            key += (acc + mixed) * 75 + Integer.rotateLeft(key, acc & 31);
            // With wraparound, key + key < key holds exactly when bit 30 of key is set. For
            // example, 2^30 doubles to -2^31 and passes, -1 gives -2 and passes, while -2^30 - 1
            // wraps to a positive value and fails.
            if (key + key < key) {
                mixed = mixed >> (mixed & 31) ^ seed + key;
                acc -= key * key + (key << (mixed & 31));
            } else {
                key ^= mixed >> (mixed & 31) ^ ((key | acc) ^ key & 0x11f);
            }
            acc ^= key ^ mixed;
            int b = mixed ^ (Integer.highestOneBit(acc) ^ acc) + (key - c);
            mixed = b ^ (key >> (key & 31)) + (b - key);
            // The sign bit is cleared so that mark % 7 is a valid index from 0 to 6.
            int mark = (Integer.rotateLeft(acc, 5) ^ key ^ mixed) & 0x7fffffff;
            buckets[mark % 7] += (mixed & 3) + 1;
        }
        return buckets;
    }

    /**
     * First fills out with up to 32 derived words, carrying key and mixed between positions. Then
     * it sorts them with an insertion sort, ascending unless desc is set, and returns the sorted
     * array.
     */
    public int[] insertionSortInts(int[] input, boolean desc) {
        int key = seed;
        int mixed = (Integer.reverse(key) ^ 0x3526053c);
        int[] out = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = input[i];
            int guard = 4;
            // Three rounds, with guard taking 4, 3 and 2 in the test. Each round either rebuilds
            // key from mixed and v or xors a rotation of key into mixed.
            do {
                if (seed + 891684156 < guard) key = (key << (key & 31)) - (mixed + v) * 997; else mixed ^= Integer.rotateRight(key, key & 31) - (mixed - 891684156);
            } while (--guard > 0);
            int acc = key ^ ((891684156 + v) * 339 ^ 891684156 << (v & 31));
            int shifted = acc >> (seed & 31);
            key = acc - (Integer.bitCount(shifted) ^ acc ^ (shifted ^ shifted)) ^ seed * 891684156 - 891684116;
            mixed = (shifted | key) ^ key & 0x218;
            out[i] = Integer.rotateLeft(891684156, 19) - mixed ^ key;
        }
        // Each pass lifts out[i] and shifts greater values (smaller ones when desc) one slot right
        // until the comparison fails. For [3,1,2] ascending, the passes give [1,3,2] and then
        // [1,2,3].
        for (int i = 1; i < out.length; i++) {
            int current = out[i];
            int j = i - 1;
            while (j >= 0) {
                // The strict comparison stops at equal values, so duplicates keep their relative
                // order.
                boolean swap = desc ? out[j] < current : out[j] > current;
                if (!swap) break;
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the slot just after the last element that did not need to move, or slot 0
            // if every earlier element moved.
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Rescales up to 32 doubles. Each output is v times an integer factor from 1 to 128, divided
     * by |seedA| + 1. seedA and seedB carry forward, so each factor depends on earlier elements.
     */
    public double[] scaleDoubles(double[] values) {
        int seedA = Integer.reverse(seed) ^ 0x3526087c;
        int seedB = 891684988;
        double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int[] w = new int[3];
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so 1.0
            // (0x3FF0000000000000) contributes 0 and only low mantissa bits reach a.
            int a = (int) Double.doubleToLongBits(values[i]);
            int shift = seedA & 31;
            int b = (seedA >>> shift) - Integer.rotateLeft(seedA, shift);
            w[0] = seedA * seed;
            w[1] = seedB * a;
            w[2] = seedA - seed;
            // Three rounds, each adding b - w[k] to seedB.
            for (int k = 0; k < 3; k++) {
                seedB += b - w[k];
            }
            int b_op = (seedA - (seedA * seedA - (seedB + b) * 155) + a) * 933 + Integer.rotateRight(b, a & 31);
            seedB += (b_op >> (b_op & 31)) + (Integer.bitCount(a) ^ b);
            int mark;
            // Integer addition can be undone, so this holds exactly when seedB is 0, whatever a
            // is.
            if (seedB + a == a) {
                mark = (b_op | a) ^ b_op & 0x1d2;
                b_op = b_op - mark + (a + b_op);
            } else {
                mark = b + (Integer.rotateRight(b_op, seedB & 31) - (b + b_op) * 169);
            }
            seedA = b_op ^ mark * b_op;
            double v = values[i];
            // Masking with 127 and adding 1 keeps the factor between 1 and 128.
            double scale = ((Integer.rotateLeft(seedB, 18) - seedA ^ mark) & 127) + 1;
            // The divisor is at least 1, so there is no division by zero. Converting to double
            // before Math.abs keeps Integer.MIN_VALUE from staying negative. Zero stays zero, NaN
            // stays NaN, and the sign of v is kept.
            out[i] = v * scale / (Math.abs((double) seedA) + 1.0);
        }
        return out;
    }

    /**
     * Tallies the capped text into four buckets, adding (alt & 3) + 1 per char. The bucket comes
     * from acc, alt and key after the per-char updates.
     */
    public int[] countBuckets4(String text) {
        int key = seed;
        int base = Integer.reverseBytes(key);
        int acc = 891684311;
        int alt = base ^ 0x352605d7;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int mix = key + acc;
            alt = (alt ^ mix * 887) - (mix * 569 + (acc << (acc & 31)));
            // Both shifts are arithmetic and use the low five bits of seed, which stay fixed for
            // the whole call.
            key += (alt >> (seed & 31)) + (key >> (seed & 31));
            int guard = 2;
            while (guard-- > 0) key = (((alt ^ alt) != acc) ? (key - (alt ^ c)) : (key + ((seed ^ key) - (key + alt))));
            guard = 2;
            while (guard-- > 0) acc ^= acc * acc;
            // The sign bit is cleared before the % 4 so that the index lies in 0..3.
            int mark = ((Integer.rotateLeft(acc, 22) - alt ^ key) & 0x7fffffff);
            buckets[mark % 4] += (alt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Rescales up to 32 doubles by a factor from 1 to 128, divided by |base| + 1. key, base and
     * mixed carry from element to element.
     */
    public double[] weightDoubles(double[] values) {
        int key = seed;
        int base = Integer.bitCount(key) ^ 0x352605bc;
        int mixed = 891684284;
        double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // Only the low 32 bits of the double's bit pattern are mixed, so values that differ
            // only in high bits give the same w.
            int w = (int) Double.doubleToLongBits(values[i]);
            int adj = mixed + (Integer.rotateRight(key, seed & 31) ^ ((base | w) ^ base & 0x1a6));
            int acc = base + (adj + key) * 869;
            key -= acc - w;
            base = (acc << (adj & 31)) + (adj - w);
            mixed = adj - (Integer.lowestOneBit(key) ^ adj);
            // The branch compares a wrapped product against 23 and either adjusts mixed or adds to
            // key. Both paths use w and seed.
            if ((mixed + key) * 877 >= 23) mixed = mixed + (seed ^ key) ^ ((w | key) ^ key & 7); else key += (mixed >> (w & 31)) + (seed + base) * 23;
            double v = values[i];
            double scale = ((Integer.rotateLeft(mixed, 8) + base ^ key) & 127) + 1;
            // The divisor is at least 1, and the result keeps the sign of v. The scale depends
            // only on integer state, not on the magnitude of v.
            out[i] = v * scale / (Math.abs((double) base) + 1.0);
        }
        return out;
    }

    /**
     * Rescales up to 32 doubles like the sibling methods, dividing by |base| + 1. A two-bit switch
     * picks how b_op is formed before key and mixed are updated.
     */
    public double[] shiftDoubles(double[] values) {
        int key = seed;
        int base = Integer.bitCount(key) ^ 0x3526073f;
        int mixed = 891684671;
        double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int r = (int) Double.doubleToLongBits(values[i]);
            int acc = base + mixed ^ mixed << (key & 31);
            int adj = (key + acc) * 85 + (mixed ^ r);
            base = acc ^ ((adj | adj) ^ adj & 0x178);
            int b_op;
            // The low two bits choose the arm: 0 and 1 have their own cases, and 2 and 3 both go
            // to the default.
            switch (Integer.rotateLeft(base, seed & 31) & 3) {
                case 0: b_op = key - (Integer.reverse(key) ^ adj); break;
                case 1: b_op = adj - adj; break;
                default: b_op = key + (base >>> (adj & 31)); break;
            }
            int rotated = Integer.rotateRight(base, seed & 31);
            // The rotated base feeds mixed both directly and after a second right rotation by the
            // same seed amount.
            mixed = rotated + ((b_op << (base & 31)) + Integer.rotateRight(rotated, seed & 31));
            key = base - b_op + (mixed ^ mixed);
            double v = values[i];
            double scale = ((Integer.rotateLeft(mixed, 2) + base ^ key) & 127) + 1;
            // base is converted to double before abs, so the divisor is at least 1 even for
            // Integer.MIN_VALUE.
            out[i] = v * scale / (Math.abs((double) base) + 1.0);
        }
        return out;
    }

    /**
     * Tallies the capped text into four buckets, reading its chars from last to first. Each char
     * adds (base & 3) + 1 to one bucket.
     */
    public int[] countBuckets4Reverse(String text) {
        int key = seed;
        int base = Integer.bitCount(key) ^ 0x35260754;
        int acc = 891684692;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < limit; i++) {
            // The cap is applied first, so text longer than 64 contributes its first 64 chars in
            // reverse, not its last 64.
            char c = text.charAt(limit - 1 - i);
            int combined = base | acc;
            key -= (base & 0x83 ^ combined) + Integer.rotateLeft(acc, acc & 31);
            acc = base & 0x330 ^ combined;
            int mixed = base + ((acc | base) ^ acc & 0x48);
            // & binds tighter than ^. The left side, (mixed | key) ^ (mixed & 0x36d), is compared
            // as a signed int against the char's code.
            if (((mixed | key) ^ mixed & 0x36d) < c) {
                acc ^= mixed ^ key;
                base = mixed - mixed;
            } else {
                base = mixed - ((mixed | c) ^ mixed & 0x2ae ^ Integer.rotateLeft(key, seed & 31));
            }
            int guard = 2;
            // Two rounds, with guard taking 2 and then 1. The unsigned shift of base uses that
            // guard.
            do {
                if (base >>> (guard & 31) <= key) acc -= (base | c) ^ base & 3; else base -= key - acc;
            } while (--guard > 0);
            int mark = ((Integer.rotateLeft(acc, 27) - base ^ key) & 0x7fffffff);
            buckets[mark % 4] += (base & 3) + 1;
        }
        return buckets;
    }

    /**
     * Rescales up to 32 doubles by a factor from 1 to 128, divided by |base| + 1. key absorbs the
     * low 32 bits of each input's bit pattern and carries forward.
     */
    public double[] mixDoubles(double[] values) {
        int key = seed;
        int base = Integer.reverse(key) ^ 0x35260578;
        double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int a = (int) Double.doubleToLongBits(values[i]);
            int guard = 2;
            // Two rounds. Each either adjusts base with seed or scales key down by seed * key.
            while (guard-- > 0) {
                if ((key + 891684216) * 971 != base) base -= (seed | base) ^ base & 0x16; else key -= seed * key;
            }
            key = key + (a ^ 0x35260578) + 891684216;
            // base is rotated by its own low five bits, so its new value depends on its old
            // contents.
            base = Integer.rotateLeft(base, base & 31);
            double v = values[i];
            double scale = ((Integer.rotateLeft(891684216, 25) + base ^ key) & 127) + 1;
            out[i] = v * scale / (Math.abs((double) base) + 1.0);
        }
        return out;
    }

    /**
     * Mixes a single int with no loop over input. It combines the value-and-seed word a with fixed
     * constants through shifts, rotations and bit counts.
     */
    public int avalancheInt(int value) {
        int a = value ^ seed;
        int b = (Integer.reverse(a) ^ 0x35260710);
        int guard = 3;
        while (guard-- > 0) b ^= b ^ 0x35260710;
        // This parses as 0x35260710 ^ ((a + 891684624) - (891684624 >> (b & 31))).
        int idx = 0x35260710 ^ a + 891684624 - (891684624 >> (b & 31));
        int mark = (seed | a) ^ a & 0x24d;
        // The rotation amount comes from mark, which mixes seed and a, so the result xors a with a
        // data-dependent rotation of itself.
        int offset = a ^ Integer.rotateLeft(a, mark & 31);
        int idx2 = mark + (((idx | mark) ^ idx & 0x194) + (Integer.bitCount(mark) ^ offset));
        return offset ^ Integer.rotateLeft(idx, 20) ^ idx2;
    }

    /**
     * Cuts the capped text into non-empty chunks, cutting after a char when bit 0 of a
     * state-derived word is clear. The chunks join back into the prefix, and null or empty text
     * gives an empty list.
     */
    public List<String> splitOnParity(String text) {
        int key = seed;
        int base = Integer.bitCount(key) ^ 0x35260753;
        int mixed = 891684691;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int m = ((key | base) ^ key & 0x38e) + (base ^ Integer.lowestOneBit(mixed));
            for (int guard = 0; guard < 2; guard++) {
                // guard takes 0 and then 1, so the m * guard term adds nothing in the first round
                // and m in the second.
                key -= (key ^ key) > mixed ? mixed * mixed ^ ((mixed | key) ^ mixed & 0x203) : m * guard - ((seed | key) ^ key & 0x14c);
            }
            int shifted = key >> (seed & 31);
            mixed ^= ((m | m) ^ m & 0x1b9) + (mixed - mixed);
            base = m - (Integer.rotateRight(mixed, m & 31) + (shifted ^ seed));
            key = mixed ^ base;
            cur.append(c);
            // Testing only bit 0 means about half the chars end a chunk.
            if (((Integer.rotateLeft(mixed, 15) ^ key ^ base) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Copies input into a new insertion-ordered map whose keys are prefix + name + a hex tag and
     * whose values go through String.valueOf. key and mixed evolve across entries, so each tag
     * depends on the entries iterated earlier. A null input gives an empty map.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> input, String prefix) {
        int key = seed;
        Integer.bitCount(key);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        int mixed = 891684447;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String name = String.valueOf(e.getKey());
            int nameBits = name.hashCode();
            // The starting base for each entry comes from state left by the previous entry, not
            // from seed alone.
            int base = (key ^ (mixed + mixed) * 155) - mixed;
            mixed ^= (mixed + base) * 825;
            int acc = (base >> (base & 31)) - (Integer.bitCount(base) ^ mixed);
            key = base ^ (base + base) * 177;
            int guard = 2;
            // Two rounds. The name's lowest set bit feeds acc, and mixed is squared and folded
            // back in.
            do {
                acc += (Integer.lowestOneBit(nameBits) ^ key) - (key ^ key);
                mixed += mixed * mixed - ((key | key) ^ key & 0x25d);
            } while (--guard > 0);
            // The tag is printed as unsigned lowercase hex of 1 to 8 digits. A generated key that
            // repeats replaces the earlier value but keeps the earlier position.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mixed, 14) - (acc + (((nameBits | key) ^ key & 0x233) - (mixed ^ mixed))) ^ key), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) longs, with mixed and acc carried between steps. guard
     * doubles as the loop counter, and i takes its value before the increment, so i runs from 0 to
     * limit - 1.
     */
    public List<Long> longSequenceShifted(int count) {
        int mixed = seed ^ count;
        Integer.bitCount(mixed);
        List<Long> out = new ArrayList<Long>();
        int guard = 0;
        int limit = Math.min(64, Math.max(0, count));
        int acc = 891684548;
        while (guard < limit) {
            int i = guard;
            guard += 1;
            int base = Integer.bitCount(seed) ^ acc;
            int g2 = 2;
            // Two rounds, each setting base to tmp + (tmp + mixed) * 291.
            while (g2-- > 0) {
                int tmp = base ^ (base ^ base);
                base = tmp + (tmp + mixed) * 291;
            }
            int d = acc - base * base;
            int key = mixed ^ mixed >>> (seed & 31);
            // & binds tighter than ^, so the test is ((key | i) ^ (key & 0x2c1)) >= key. The step
            // index i steers the branch.
            if (((key | i) ^ key & 0x2c1) >= key) {
                key = (key ^ (Integer.bitCount(key) ^ d) + (Integer.bitCount(key) ^ key)) + ((d | d) ^ d & 0x1f8);
            } else {
                base = Integer.highestOneBit(seed) ^ d;
            }
            mixed = key - (base ^ key ^ d >>> (i & 31));
            acc = d + (d - seed - (Integer.highestOneBit(base) ^ mixed));
            // The high half is (mixed ^ (rotl(acc, 30) - base)) shifted up by 32 bits. The low
            // half is acc masked as unsigned, so it cannot sign-extend into the high bits.
            out.add(((long) (mixed ^ Integer.rotateLeft(acc, 30) - base) << 32) ^ (acc & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Tallies the capped text into 12 buckets, adding (base & 3) + 1 per char. Only key and base
     * carry between chars.
     */
    public int[] countBuckets12(String text) {
        int key = seed;
        int base = Integer.reverse(key) ^ 0x35260879;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int mixed;
            // The left side is fixed for the call. Only base, rebuilt every char, decides which
            // branch runs.
            if ((Integer.reverseBytes(seed) ^ 0x35260879) > base) {
                int diff = 891684985 - base;
                mixed = diff ^ diff;
            } else {
                int prod = 891684985 * key;
                // The increment happens after the product is taken, so mixed is prod minus the new
                // key.
                key++;
                mixed = prod - key;
            }
            int b = seed ^ 0x35260879;
            // This adds mixed shifted left by 25, which puts its low 7 bits into the top of the
            // word.
            base = mixed + (mixed << 25);
            key = b ^ ((base | 0x35260879) ^ base & 0x21a) - ((c | base) ^ base & 0xac);
            // The sign bit is cleared so that the % 12 index lies in 0..11.
            int mark = ((Integer.rotateLeft(891684985, 5) + base ^ key) & 0x7fffffff);
            buckets[mark % 12] += (base & 3) + 1;
        }
        return buckets;
    }

    /**
     * Copies input into a new insertion-ordered map with keys of the form prefix + name + a hex
     * tag. base and mixed carry from entry to entry, and only the case-1 update reads the name's
     * hash code.
     */
    public Map<String, String> tagKeys(Map<String, String> input, String prefix) {
        int base = Integer.reverse(seed) ^ 0x352607ea;
        int mixed = 891684842;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String name = String.valueOf(e.getKey());
            int nameBits = name.hashCode();
            int acc = (base + mixed) * 199;
            // Shift binds looser than +, so the whole sum base + (...) is shifted left by seed &
            // 31.
            base = base + (acc - acc ^ (base + seed) * 97) << (seed & 31);
            int key = acc * mixed ^ ((mixed | mixed) ^ mixed & 0x1d8);
            mixed -= base - key - (key ^ seed);
            // This parses as (key >> (seed & 31)) & 3, so t always falls in 0..3.
            int t = key >> (seed & 31) & 3;
            switch (t) {
                case 0: base ^= key + base; break;
                case 1: key += Integer.rotateLeft(mixed, nameBits & 31); break;
                case 2: base ^= key; break;
                case 3: mixed += mixed ^ seed; break;
                default: base += seed * base - ((key | mixed) ^ key & 0x146); break;
            }
            // The tag is rotl(mixed, 21) - base, xored with key and printed as unsigned hex.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mixed, 21) - base ^ key), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Checksums up to 16 rows by 16 columns of the grid, packing the final state into one long.
     * key, base and mixed carry across all cells in row-major order, so moving a value changes the
     * result.
     */
    public long checksumGrid(int[][] grid) {
        int key = seed;
        int base = Integer.reverse(key) ^ 0x3526089a;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        int mixed = 891685018;
        for (int y = 0; y < rows; y++) {
            int[] row = grid[y];
            // Null rows are skipped without touching the state. A null grid skips the loop and
            // returns a fold of the starting constants.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int x = 0; x < cols; x++) {
                // Cells are read right to left within the capped width. A row of 20 ints is read
                // from index 15 down to 0, and indexes 16 to 19 are ignored.
                int v = grid[y][cols - 1 - x];
                int acc;
                if (seed + mixed < base) acc = Integer.rotateLeft(key, key & 31); else acc = mixed - ((base ^ v) - (key ^ v));
                int spread = acc ^ (base >> (v & 31)) + (base + acc);
                int next = key - (Integer.rotateRight(key, spread & 31) - (base >> (key & 31)));
                key = next - (next + spread) * 695;
                int scaled = (spread + seed) * 543;
                // The low two bits of the wrapped product key * base pick one of four updates to
                // key or base.
                switch (key * base & 3) {
                    case 0: key += key - seed; break;
                    case 1: key ^= scaled * scaled - (seed + scaled); break;
                    case 2: base = (base + key) * 69 ^ (key ^ scaled); break;
                    default: key = scaled + base; break;
                }
                mixed = scaled + (v * scaled - (Integer.reverseBytes(base) ^ scaled));
            }
        }
        // The high 32 bits hold (rotl(mixed, 1) - base) ^ key. The low 32 bits hold mixed masked
        // as unsigned.
        return ((long) ((Integer.rotateLeft(mixed, 1) - base ^ key)) << 32) ^ (mixed & 0xFFFFFFFFL);
    }

    /**
     * Mixes a single int through two conditional rounds and then a multiply-and-rotate fold of
     * mixed, key and base.
     */
    public int foldInt(int value) {
        int mixed = seed ^ value;
        int base = Integer.bitCount(mixed) ^ 0x3526052c;
        int acc = 891684140;
        int guard = 2;
        // Two rounds, with guard taking 1 and then 0 inside the body. The rotation of mixed is by
        // that guard value.
        while (guard-- > 0) {
            if ((base ^ acc) < 17) acc -= Integer.rotateLeft(base, value & 31); else mixed -= Integer.rotateLeft(mixed, guard & 31);
        }
        int key = acc & 0x2c2 ^ (acc | seed);
        int shifted = base + ((key >> (seed & 31)) + (base - seed));
        int w = (shifted * key ^ shifted) + mixed * key;
        // This parses as mixed ^ (rotl(...) + w).
        return mixed ^ Integer.rotateLeft(w ^ key ^ key, 1) + w;
    }

    /**
     * Generates min(64, max(0, count)) longs, with key and mixed carried between steps and base
     * rebuilt each step.
     */
    public List<Long> longSequenceAlt(int count) {
        int key = seed ^ count;
        Integer.reverseBytes(key);
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        int mixed = 891684924;
        for (int i = 0; i < limit; i++) {
            int base = (mixed | key) ^ mixed & 0x2f5;
            // This compound subtraction leaves mixed = i - mixed * seed.
            mixed -= mixed - i + mixed * seed;
            key ^= Integer.reverse(seed) ^ mixed;
            // Three rounds. Each feeds the step index i and the current key into base.
            for (int g3 = 0; g3 < 3; g3++) {
                int step = base ^ (key ^ i) - (mixed + seed) * 695;
                base = step + (Integer.rotateLeft(key, seed & 31) - (step - seed));
            }
            // The high 32 bits are key ^ (rotl(mixed, 24) - base). The low 32 bits are mixed read
            // as unsigned.
            out.add(((long) (key ^ Integer.rotateLeft(mixed, 24) - base) << 32) ^ (mixed & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Hashes a single int. It starts from MixHasher5's mixSingle of the value xored with seed,
     * then applies three rounds of mixing, a seed-xor step and a rotate fold.
     */
    public int hashInt(int value) {
        // A new MixHasher5 is created on every call, so nothing carries between calls through it.
        int key = new MixHasher5().mixSingle(value) ^ seed;
        int mixed = Integer.reverseBytes(key) ^ 0x35260823;
        int guard = 3;
        // Three rounds. guard is read after its decrement, so the body sees 2, 1 and then 0.
        while (guard-- > 0) {
            mixed -= Integer.reverse(key) ^ key;
            key *= guard;
        }
        int acc = 891684899 + (Integer.rotateLeft(891684899, key & 31) ^ key >> (seed & 31));
        int base = acc - ((mixed << (mixed & 31)) + (acc + acc) * 669);
        // Three rounds of xoring seed into base.
        for (int k = 0; k < 3; k++) {
            base ^= seed;
        }
        int folded = key - Integer.rotateLeft(base, base & 31);
        return folded ^ Integer.rotateLeft(base ^ (Integer.reverse(base) ^ folded), 24) ^ mixed;
    }

    /**
     * Encodes the capped text forward into printable chars, one per input char. acc, mixed and key
     * carry forward, so each output char depends on all earlier input chars.
     */
    public String encodeText(String text) {
        int key = seed;
        int mixed = Integer.reverseBytes(key) ^ 0x35260885;
        int acc = 891684997;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            acc = (acc | mixed) ^ mixed & 0x3af ^ key * mixed - mixed * seed;
            mixed -= ((key | mixed) ^ key & 0x277) + (seed ^ mixed);
            key += Integer.rotateRight(key, key & 31) ^ (Integer.bitCount(c) ^ acc);
            int guard = 4;
            // Four rounds, each folding key * c and the reversed seed into mixed.
            while (guard-- > 0) {
                mixed = (mixed ^ key * c + (Integer.reverse(seed) ^ key)) - Integer.rotateLeft(acc, seed & 31);
            }
            // Masking with 63 and adding 32 keeps each char between 32 (space) and 95
            // (underscore).
            int ch = 32 + ((Integer.rotateLeft(acc, 3) - mixed ^ key) & 63);
            out.append((char) ch);
        }
        return out.toString();
    }

    /**
     * Groups derived items into buckets numbered 0 to 14. It walks the first up-to-32 values from
     * last to first. The map's keys appear in the order buckets are first hit, and only buckets
     * that receive an item appear.
     */
    public Map<Integer, List<Integer>> bucketIndices(int[] values) {
        int key = seed;
        int mixed = Integer.reverseBytes(key) ^ 0x35260849;
        int acc = 891684937;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // The cap is applied before reversing, so for 40 values the walk runs from index 31
            // down to 0.
            int v = values[n - 1 - i];
            int guard = 2;
            // Two rounds, with guard taking 1 and then 0 inside the body.
            while (guard-- > 0) {
                if (mixed * key == guard) key -= key - key; else acc -= (key | guard) ^ key & 0x126 ^ (acc ^ guard);
            }
            acc -= key * mixed - (mixed ^ mixed);
            int a = key ^ seed ^ mixed - v;
            mixed += Integer.rotateRight(mixed, v & 31) - ((seed | acc) ^ acc & 0x5b);
            int item = v ^ mixed;
            key = a - item;
            // The sign bit is cleared so that % 15 gives a key from 0 to 14.
            int idx = ((Integer.rotateLeft(acc, 8) ^ key ^ mixed) & 0x7fffffff) % 15;
            List<Integer> list = out.get(idx);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(idx, list);
            }
            // The stored item is v ^ mixed, not v itself. Items within a bucket follow processing
            // order, which is the reverse of input order.
            list.add(item);
        }
        return out;
    }

    /**
     * Counts labels built from the first up-to-32 strings. Each label is the trimmed string
     * followed by a state-derived hex suffix. Because the suffix changes as state evolves,
     * repeated strings can land under different labels.
     */
    public Map<String, Integer> countStrings(String[] strings) {
        int key = seed;
        int mixed = Integer.reverseBytes(key) ^ 0x352605ee;
        int acc = 891684334;
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            // A null element hashes as 0, and below it becomes an empty base string, so nulls are
            // counted too.
            int h = strings[i] == null ? 0 : strings[i].hashCode();
            int shifted = key - Integer.rotateRight(acc, acc & 31);
            int diff;
            // This branch is taken only when shifted - acc equals mixed exactly, with wraparound.
            // That is the only path that folds h into acc.
            if (shifted - acc == mixed) {
                acc += mixed - h;
                diff = shifted - (seed + mixed + (Integer.reverseBytes(acc) ^ acc));
            } else {
                diff = shifted ^ shifted - shifted;
            }
            int next = mixed ^ mixed - seed - (diff ^ h);
            key = (next | seed) ^ next & 0x206 ^ acc << (next & 31);
            mixed = next - (acc - h);
            String base = strings[i] == null ? "" : strings[i].trim();
            // The masked value lies in 0..31, so the suffix is "0" to "f" or "10" to "1f", one or
            // two hex digits.
            String label = base + Integer.toHexString(((Integer.rotateLeft(acc, 23) - mixed ^ key) & 31));
            Integer prev = out.get(label);
            // A first sighting stores 1, and each repeat of the same label adds 1.
            out.put(label, prev == null ? 1 : prev + 1);
        }
        return out;
    }
}
