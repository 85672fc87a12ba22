/*
 * Turns ints, longs, strings, byte, int and double arrays, int matrices and string maps into
 * repeatable scrambled results, driven by the public seed field and fixed per-method constants.
 * Each method builds its own local hash/acc/prime state from seed at the start of the call and
 * carries it from one element to the next, so an output depends on the elements before it. No
 * method writes seed, so calls can come in any order and give the same result for the same seed
 * and input. Inputs are capped (strings to 64 chars, arrays to 32 entries, matrices to 16x16,
 * counts to 0..64) and null inputs act as empty ones.
 */
package app.hash145;

import app.hash100.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 고정 시드로 정수·문자열·배열 입력을 섞는 해셔.
 *
 * <p>입력 길이는 메서드마다 16, 32 또는 64개로 잘린다.
 */
public final class MixHasher5 {
    /** 인스턴스 시드. */
    public int seed = 858500;
    /** 파생 키. */
    public final long mixKey;

    /**
     * Only mixKey is set here; seed keeps its initializer value, so two fresh instances give
     * identical outputs until someone reassigns the public seed field.
     */
    public MixHasher5() {
        mixKey = 334220565L;
    }

    /** 문자열을 뒤에서부터 섞어 출력 가능한 문자(32~95)로 된 문자열을 만든다. */
    public String scrambleText(String s) {
        // Starts from the byte-reversed seed, so every character's output depends on the seed
        // value set at the time of the call.
        int swapped = Integer.reverseBytes(seed);
        int acc = 334220722; int prime = swapped ^ 0x13EBCDB2;
        if (s == null) s = "";
        // Only the first 64 characters count; they are read from the last one backwards, so "abc"
        // is processed as c, b, a and the output has exactly min(length, 64) characters.
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(len - 1 - pos);
            int sum = prime + acc;
            int mix;
            // The branch compares seed + sum with sum in wrapping int arithmetic, so which formula
            // is used depends on both the sign of seed and on overflow of the addition.
            if (seed + sum > sum) mix = sum - (Integer.reverse(prime) ^ sum); else mix = (acc ^ 1) - sum * prime;
            // x ^= y ^ x leaves y, so from here on acc holds Integer.lowestOneBit(seed); for the
            // default seed 858500 that is 4.
            acc ^= Integer.lowestOneBit(seed) ^ acc;
            // The character enters only through ch & 0x1f here, so characters whose codes differ
            // by a multiple of 32 give the same output at the same position; for example 'A' (65)
            // and 'a' (97) both give 1.
            int step = mix - Integer.rotateRight(mix, acc & 0x1f) + ((acc + acc) * 971 - Integer.rotateRight(prime, ch & 0x1f));
            // Masking with 0x3f gives 0..63, and adding 32 moves it into the printable range
            // 32..95.
            sb.append((char) (((Integer.rotateLeft(acc, 4) ^ step - (step + prime) * 361 ^ prime) & 0x3f) + 32));
        } return sb.toString();
    }

    /** 정수 배열(최대 32개)을 원소별로 섞는다. */
    public int[] mixInts(int[] values) {
        // hash, acc and prime carry over between elements, so out[i] depends on values[0..i], and
        // changing one element also changes every later output.
        int hash = seed; int swapped = Integer.reverseBytes(hash);
        int acc = 334221541; int prime = swapped ^ 0x13EBD0E5;
        int n = (values == null) ? 0 : Math.min(values.length, 32); int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = acc - ((hash | acc) ^ hash & 0x12f ^ ((hash | v) ^ hash & 0x20d));
            // Three passes of the same conditional XOR; whichever branch runs, hash changes by a
            // value built from t, v and prime.
            for (int j = 0; j < 3; j++) hash ^= (prime + prime) * 197 < t ? (t | v) ^ t & 0x1f7 : (seed + prime) * 111 - (prime + t) * 261;
            hash ^= hash + hash + (seed + prime);
            int u = t - (prime - prime ^ (Integer.reverse(prime) ^ prime));
            // u - (seed + u) wraps to -seed, so acc is -seed going into the next element (-858500
            // with the default seed).
            acc = u - (seed + u);
            int rounds = 3;
            int base;
            do {
                base = seed;
                prime = (prime ^ (acc ^ base ^ (acc ^ acc))) - acc ^ ((hash | hash) ^ hash & 0x39e);
            } while (--rounds > 0);
            prime -= (base + acc) * 713;
            // out has the same length as the clamped input, so null gives an empty array and a
            // 40-element input gives 32 outputs.
            out[idx] = Integer.rotateLeft(acc, 3) + prime ^ hash;
        } return out;
    }

    /** 정수 배열을 뒤에서부터 섞어 8개 버킷(키 순서 정렬)으로 나눈다. */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        // Mixing state carries from element to element, so both the bucket and the stored value of
        // each element depend on the elements processed before it.
        int hash = seed; int swapped = Integer.reverseBytes(hash);
        int acc = 334220728; int prime = swapped ^ 0x13EBCDB8;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // A TreeMap makes getting the buckets back return keys in ascending order; only buckets
        // that received at least one element appear as keys.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            // Elements are taken from the end: for n = 3 the order is values[2], values[1],
            // values[0], so each list holds its members in reverse input order.
            int v = values[n - 1 - idx];
            int t = prime << (prime & 0x1f);
            hash += Integer.reverse(seed) ^ t;
            // The loop body runs once, for r = 1.
            for (int r = 1; r > 0; r--) {
                t ^= hash >>> (seed & 0x1f);
                hash += (seed + acc) * 179 + (hash + t);
            }
            prime = (acc + v) * 659;
            Integer.lowestOneBit(acc);
            Integer.reverse(v);
            for (int j = 0; j < 3; j++) prime ^= hash * hash;
            acc = acc + (prime * prime - (hash + hash) * 821) - ((Integer.lowestOneBit(seed) ^ hash) + (Integer.highestOneBit(seed) ^ hash));
            // Masking to a non-negative int first matters because Java's % keeps the sign of the
            // dividend (for example -13 % 8 is -5); the result is always a key from 0 to 7.
            int bucket = ((Integer.rotateLeft(acc, 27) - prime ^ hash) & 0x7FFFFFFF) % 8;
            List<Integer> list = buckets.get(bucket); if (list == null) { list = new ArrayList<>(); buckets.put(bucket, list); }
            // The list gets v ^ prime rather than v, so the original value can only be recovered
            // by someone who knows the prime of that step.
            list.add(v ^ prime);
        } return buckets;
    }

    /** 바이트 배열(최대 32개)을 salt와 함께 섞는다. */
    public byte[] mixBytes(byte[] bytes, int salt) {
        // salt and seed combine into the starting state, so the same bytes with a different salt
        // or seed give different outputs.
        int mixed = salt ^ seed;
        Integer.bitCount(mixed);
        int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        int acc = 334221486;
        for (int idx = 0; idx < n; idx++) {
            // Bytes are signed, so b ranges from -128 to 127 and enters the arithmetic
            // sign-extended.
            byte b = bytes[idx];
            Integer.reverse(acc);
            switch (acc - acc & 3) {
                case 0: acc = acc >>> (b & 0x1f) ^ mixed >> (seed & 0x1f); break;
                case 1: Integer.rotateRight(mixed, b & 0x1f); break;
                case 2: Integer.rotateRight(acc, mixed & 0x1f); break;
                case 3: acc += acc; break;
                default: mixed -= seed + acc;
            }
            int t = acc + b;
            acc += (t + seed) * 127;
            mixed -= ((seed | t) ^ t & 0x1b4) - (acc + t);
            // Four rounds; each round feeds the previous mixed into u, so the rounds cannot be
            // merged.
            for (int r = 4; r > 0; r--) {
                int u = mixed ^ (Integer.reverse(b) ^ t) - t * b;
                int shift = t & 0x1f;
                int rot = Integer.rotateRight(t, shift);
                mixed = Integer.rotateLeft(u, shift) + rot;
            }
            // The cast keeps only the low 8 bits of the final int; out always has min(length, 32)
            // bytes.
            out[idx] = (byte) (Integer.rotateLeft(acc, 1) ^ mixed ^ t);
        } return out;
    }

    /** long 배열(최대 32개)을 하나의 long으로 접는다. */
    public long hashLongs(long[] values) {
        // Elements are read in order, and state carries over, so reordering the array changes the
        // result.
        int hash = seed; int swapped = Integer.reverseBytes(hash);
        int acc = 334221345; int prime = swapped ^ 0x13EBD021;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            // The long is folded to 32 bits by XORing its high and low halves; for example 1L <<
            // 32 and 1L both fold to 1.
            long v = values[idx]; int folded = (int) (v ^ v >>> 32);
            int t;
            // Only in this branch does the folded value change hash directly; the other branch
            // builds t without it.
            if (acc - hash <= folded) {
                t = prime + (prime ^ folded ^ (prime ^ acc));
                hash += folded * t;
            } else {
                t = prime - ((prime | acc) ^ prime & 0x325);
            }
            int u = hash ^ t;
            acc -= (u + u) * 569;
            prime = t ^ (acc ^ u);
            for (int j = 0; j < 2; j++) prime ^= Integer.highestOneBit(seed) ^ acc ^ acc + seed;
            hash = u + (u >>> (prime & 0x1f));
        } return ((long) (Integer.rotateLeft(acc, 2) + prime ^ hash) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /** 각 키 앞에 tag를, 뒤에 섞은 16진 값을 붙인 새 맵을 만든다. */
    public Map<String, String> mapKeys(Map<String, String> map, String tag) {
        // Mixing state carries from entry to entry, so each suffix depends on iteration order as
        // well as the key.
        int hash = seed; int rev = Integer.reverse(hash);
        int acc = 334220981; int prime = rev ^ 0x13EBCEB5;
        // LinkedHashMap keeps the input's iteration order in the result.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map before tag is checked; a null tag acts as an empty prefix.
        if (map == null) return out; if (tag == null) tag = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so null keys still get a key
            // in the result.
            String k = String.valueOf(e.getKey()); int kh = k.hashCode();
            // sel takes 0..3; 2 and 3 both take the rotate branch, 1 takes the bit-count branch,
            // and 0 leaves hash unchanged.
            int sel = (hash ^ acc) & 3;
            if (sel != 0) {
                hash += sel != 1 ? Integer.rotateRight(acc, seed & 0x1f) : Integer.bitCount(hash) ^ acc ^ (seed ^ prime);
            } else {
                hash ^= acc - acc;
            }
            int t = acc + (prime - kh ^ (Integer.reverseBytes(acc) ^ prime));
            int u = (hash << (hash & 0x1f)) + Integer.rotateRight(t, t & 0x1f) - (Integer.lowestOneBit(hash) ^ prime);
            int rounds = 2;
            // The loop runs with rounds 2 then 1, and rounds is also mixed into prime.
            do {
                u ^= hash * prime - (u ^ u);
                prime ^= (prime + u) * 659 + (u - rounds);
            } while (--rounds > 0);
            acc = hash - u + u;
            // The suffix is an unpadded hex string of 1 to 8 digits. If two entries end up with
            // the same new key, only the later value remains; null values are stored as "null".
            out.put(tag + k + Integer.toHexString(Integer.rotateLeft(acc, 1) + prime ^ hash), String.valueOf(e.getValue()));
        } return out;
    }

    /** 정수 배열(최대 32개)을 원소별로 변환한다. */
    public int[] transformInts(int[] values) {
        // Each output depends on the values before it through hash, acc and prime.
        int hash = seed; int rev = Integer.reverse(hash);
        int acc = 334220681; int prime = rev ^ 0x13EBCD89;
        int n = (values == null) ? 0 : Math.min(values.length, 32); int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // The loop body runs once, for r = 1.
            for (int r = 1; r > 0; r--) prime = prime + (Integer.reverse(seed) ^ prime ^ ((prime | hash) ^ prime & 0x1c)) + (Integer.reverse(acc) ^ acc);
            // The element enters only through v & 0x1f here, and nowhere else in the loop, so only
            // its low 5 bits affect the result: 1 and 33 give the same output at the same
            // position.
            hash = Integer.rotateRight(hash, hash & 0x1f) ^ Integer.rotateRight(prime, v & 0x1f) - (prime ^ acc);
            acc ^= (acc + hash) * 941 - (prime >>> (prime & 0x1f));
            out[idx] = Integer.rotateLeft(acc, 5) - prime ^ hash;
        } return out;
    }

    /** seedArg개(0~64)의 long 값을 만든다. */
    public List<Long> generateLongs(int seedArg) {
        // seedArg is both the count and part of the starting state, so asking for 3 values does
        // not return the first 3 of a 5-value request.
        int hash = seed ^ seedArg; int prime = Integer.reverseBytes(hash) ^ 0x13EBCE04;
        // The count is clamped to 0..64; a negative seedArg gives an empty list and 100 gives 64
        // values.
        List<Long> out = new ArrayList<>(); int n = Math.min(64, Math.max(0, seedArg));
        for (int idx = 0; idx < n; idx++) {
            hash += (hash | idx) ^ hash & 0x1cc;
            int t = prime ^ (Integer.highestOneBit(prime) ^ prime);
            // The shifted value masked with 3 picks one of four updates, and it changes as hash
            // changes from step to step.
            switch (hash >>> (seed & 0x1f) & 3) {
                case 0: t -= seed + hash; break;
                case 1: hash -= (Integer.highestOneBit(t) ^ 0x13EBCE04) + (hash + hash) * 819; break;
                case 2: hash += t + 334220804; break;
                case 3: hash += ((hash | 0x13EBCE04) ^ hash & 0x26e) - 668441608; break;
                default: hash ^= ((hash | 0x13EBCE04) ^ hash & 0x340) + (t + hash) * 109;
            }
            prime = t ^ (Integer.highestOneBit(seed) ^ hash);
            // The high 32 bits change from step to step, but the low 32 bits are always the same
            // constant 334220804 read as unsigned.
            out.add(((long) (Integer.rotateLeft(334220804, 16) + prime ^ hash) << 32) ^ (334220804 & 0xFFFFFFFFL));
        } return out;
    }

    /** Scrambler로 먼저 바꾼 값을 다시 섞는다. */
    public int mixIntViaScrambler(int x) {
        // A new Scrambler is created on every call, and its output replaces x as the input to the
        // mixing below.
        int scrambled = new Scrambler().scramble(x);
        int mixed = seed ^ scrambled;
        int bits = Integer.bitCount(mixed) ^ 0x13EBCD3E;
        int acc = 334220606 + (mixed - seed ^ mixed - scrambled);
        if (((acc | scrambled) ^ acc & 0x90) >= acc) {
            mixed -= (mixed + scrambled) * 303;
        } else {
            acc -= mixed + scrambled + ((bits | mixed) ^ mixed & 0x2fe);
        }
        int low = mixed ^ scrambled;
        int high = mixed - seed * mixed;
        int rounds = 4;
        // Four passes; each pass either rebuilds acc from low or replaces low with high - low,
        // depending on low's current bits.
        do {
            if (((low | low) ^ low & 0xd) > 14) acc = (low << (low & 0x1f)) - (acc ^ scrambled); else low = high - low;
        } while (--rounds > 0);
        return Integer.rotateLeft(acc - (Integer.rotateRight(acc, high & 0x1f) + ((scrambled | high) ^ high & 0x1b4)) + high
                + Integer.rotateRight(high, seed & 0x1f), 10) + low ^ high;
    }

    /** 정수 하나를 접어 섞는다. */
    public int foldInt(int x) {
        // seed and x are combined first, so the same x gives different results for different
        // seeds.
        int mixed = seed ^ x;
        int bits = Integer.bitCount(mixed) ^ 0x13EBD01C;
        int low = bits ^ mixed * seed - bits * seed;
        int acc = 334221340 - (mixed << (low & 0x1f)) ^ seed;
        int high = ((x | acc) ^ acc & 0x15e) - (acc >> (acc & 0x1f));
        // Runs twice (rest 1 then 0); on each pass, the comparison of seed + high with rest picks
        // whether acc or low is updated.
        for (int rest = 1; rest >= 0; rest--) {
            if (seed + high <= rest) acc -= low >>> (low & 0x1f); else low += Integer.rotateRight(acc, high & 0x1f);
        }
        return Integer.rotateLeft(high, 22) ^ acc ^ low;
    }

    /** 16x16까지의 정수 행렬을 각 행 뒤에서부터 읽어 long으로 접는다. */
    public long hashIntMatrix(int[][] mtx) {
        // State carries across rows and columns, so the result depends on the positions of values,
        // not only on the values.
        int hash = seed; int swapped = Integer.reverseBytes(hash);
        int acc = 334220574; int prime = swapped ^ 0x13EBCD1E;
        // At most 16 rows are read, and a null matrix gives the value built from the starting
        // state.
        int rows = (mtx == null) ? 0 : Math.min(mtx.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mtx[r];
            // Null rows are skipped without changing any state, so a null row and an empty row
            // give the same result.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Each row is read from column cols-1 down to 0; for a 20-element row cols is
                    // 16, so indices 15..0 are read and 16..19 never are.
                    int v = mtx[r][cols - 1 - c];
                    int vShift = v & 0x1f;
                    int t = prime + (prime << vShift);
                    acc -= Integer.lowestOneBit(v) ^ hash ^ t + t;
                    int tShift = t & 0x1f;
                    // Shifting t left by its own low 5 bits and comparing it with t decides
                    // whether hash or acc takes this element's update.
                    if (t << tShift <= t) hash = hash - t * t ^ t >>> vShift; else acc ^= (seed ^ hash) + (Integer.reverseBytes(acc) ^ hash);
                    prime = t + (Integer.rotateRight(acc, hash & 0x1f) + (acc << tShift));
                }
            }
        }
        // The result is packed like the other long folds: the high half comes from acc, prime and
        // hash, and the low half is acc read as unsigned.
        return ((long) (Integer.rotateLeft(acc, 7) + prime ^ hash) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /** 문자열을 뒤집어 읽으며 섞은 값에 따라 조각으로 나눈다. */
    public String[] tokenize(String s) {
        // Tokens come from the first 64 characters read backwards, so joining the returned tokens
        // gives that prefix reversed.
        int hash = seed; int prime = Integer.reverseBytes(hash) ^ 0x13EBD052;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> toks = new ArrayList<>(); StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(len - 1 - pos);
            // Four rounds of shift and XOR per character, run before the character is appended.
            for (int j = 0; j < 4; j++) {
                prime <<= 18;
                hash ^= 334221394 * hash - (prime >>> (hash & 0x1f));
            }
            hash = hash * hash ^ (hash + 334221394) * 881;
            prime = Integer.rotateRight(prime - ((hash | prime) ^ hash & 0x30 ^ hash - prime), hash & 0x1f);
            cur.append(ch);
            // A token is closed when bits 1 and 2 of the mix are both zero. The character is
            // appended first, so every token has at least one character.
            if (((Integer.rotateLeft(334221394, 13) ^ hash ^ prime) & 6) == 0) { toks.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Closes the leftover token, so no characters are lost; an empty input returns an empty
        // array.
        if (cur.length() > 0) toks.add(cur.toString());
        return toks.toArray(new String[toks.size()]);
    }

    /** 각 double 값에 섞은 값에서 나온 배율을 곱하고 나눈다. */
    public double[] scaleDoubles(double[] in) {
        // Each output position is scaled by a factor built from the state carried from earlier
        // elements.
        int hash = seed; int prime = Integer.reverse(hash) ^ 0x13EBCF87;
        int n = (in == null) ? 0 : Math.min(in.length, 32); double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // Only the low 32 bits of the IEEE-754 bit pattern feed the mixing, so values that
            // differ only in their high bits (sign, exponent, top of the mantissa) mix the same
            // way.
            int low = (int) Double.doubleToLongBits(in[idx]);
            int t = prime ^ 0xB4159931;
            int u = hash + (t >>> 7);
            int w = t - (334221191 >>> (t & 0x1f) ^ ((u | t) ^ u & 0x24f)) ^ 334221191 - low;
            int rot = Integer.rotateLeft(u, u & 0x1f);
            prime = w ^ (334221191 * w ^ w + rot);
            hash = rot - (Integer.reverse(prime) ^ rot ^ (seed ^ rot));
            // The factor (masked + 1) lies from 1 to 128, and the divisor |prime| + 1 is at least
            // 1, so it never divides by zero. Casting prime to double before Math.abs keeps
            // Integer.MIN_VALUE positive (2147483648). For example, a masked value of 127 with
            // prime = -3 gives in * 128 / 4. A zero input stays zero and NaN stays NaN.
            out[idx] = in[idx] * (((Integer.rotateLeft(334221191, 15) - prime ^ hash) & 0x7F) + 1.0) / (Math.abs((double) prime) + 1.0);
        } return out;
    }

    /** 다듬은 문자열에 섞은 16진 접미사를 붙인 키별 개수를 센다. */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        // Each string's key gets a suffix from the running state, so the same text at different
        // positions can land under different keys.
        int hash = seed; int bits = Integer.bitCount(hash);
        int acc = 334220928; int prime = bits ^ 0x13EBCE80;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> cnt = new LinkedHashMap<>();
        for (int idx = 0; idx < m; idx++) {
            // A null entry counts as the empty string, with hash 0.
            String s = arr[idx]; int h = (s == null) ? 0 : s.hashCode();
            acc += Integer.rotateRight(acc, h & 0x1f);
            Integer.rotateRight(hash, acc & 0x1f);
            for (int j = 0; j < 3; j++) hash += ((hash | prime) ^ hash & 0x72) + (hash - acc);
            int rounds = 3;
            int t = prime ^ (acc * prime ^ hash - seed);
            do {
                // Three passes (rounds 3, 2, 1); rounds itself feeds the fallback term through
                // bitCount.
                acc -= (seed + t) * 659 == acc ? (hash + t) * 717 + ((acc | hash) ^ acc & 0x88) : Integer.bitCount(rounds) ^ t;
            } while (--rounds > 0);
            prime = t ^ (Integer.lowestOneBit(seed) ^ t);
            hash += (h + hash) * 273 ^ Integer.rotateRight(prime, seed & 0x1f);
            // The text is trimmed and gets one or two hex digits for a value from 0 to 31, so "  a
            // " might become "a1f". Different texts can produce the same key, for example "a1"
            // with suffix "f" and "a" with suffix "1f".
            String k = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 26) - prime ^ hash) & 0x1f);
            // A first occurrence stores 1 and each repeat adds 1; LinkedHashMap keeps keys in
            // first-seen order.
            Integer c = cnt.get(k);
            int count = 1;
            if (c != null) count = 1 + c.intValue();
            cnt.put(k, count);
        } return cnt;
    }

    /** 정수 배열을 섞은 뒤 삽입 정렬한다(descending이면 내림차순). */
    public int[] sortInts(int[] in, boolean descending) {
        // The values are mixed first, element by element with carried state, and the mixed values
        // are what gets sorted; the original values are not returned.
        int hash = seed; int rev = Integer.reverse(hash);
        int acc = 334220971; int prime = rev ^ 0x13EBCEAB;
        int n = (in == null) ? 0 : Math.min(in.length, 32); int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = in[idx];
            int t = acc >>> (hash & 0x1f) ^ prime - hash;
            int u = prime + ((acc + v) * 137 + (t >> (t & 0x1f)));
            hash = t - ((Integer.reverseBytes(v) ^ u) - acc * v);
            for (int j = 0; j < 2; j++) {
                if ((Integer.reverse(hash) ^ hash) != 19) u -= (seed | hash) ^ hash & 0xa8; else acc ^= u * u ^ hash - u;
            }
            prime = u ^ Integer.rotateLeft(acc, u & 0x1f);
            acc += v ^ acc ^ prime - prime;
            out[idx] = Integer.rotateLeft(acc, 8) - prime ^ hash;
        }
        // Insertion sort on the mixed values. Strict comparisons keep equal values in their mixed
        // order, and descending flips only the comparison.
        for (int i = 1; i < n; i++) {
            int v = out[i]; int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < v : out[j] > v); j--) out[j + 1] = out[j];
            out[j + 1] = v;
        }
        return out;
    }

    /** 문자열을 뒤집어 읽으며 섞은 값에 따라 조각 목록으로 나눈다. */
    public List<String> splitWords(String s) {
        // Works like tokenize but returns a List and uses a different mix and split test.
        int hash = seed; int swapped = Integer.reverseBytes(hash);
        int acc = 334221073; int prime = swapped ^ 0x13EBCF11;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>(); StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(len - 1 - pos);
            int t;
            // acc - acc is 0, so this tests prime > 0; in that case t is 0 and the character does
            // not reach hash in this step, otherwise t = hash * ch carries it in.
            if (acc - acc < prime) {
                hash = Integer.rotateRight(prime, seed & 0x1f) + (prime + acc) * 375;
                t = prime - prime;
            } else {
                t = hash * ch;
            }
            hash ^= t;
            int u = prime ^ (acc ^ acc);
            acc = hash + u;
            // Two rounds; hash is multiplied up with seed and u is set to acc.
            for (int j = 0; j < 2; j++) { hash += seed * hash; u += acc - u; }
            prime = u - (Integer.rotateRight(u, seed & 0x1f) ^ hash * acc) - (seed ^ hash ^ Integer.rotateLeft(acc, hash & 0x1f));
            cur.append(ch);
            // A piece ends when the low 3 bits of the mix are zero; the current character is
            // already in it, so no piece is empty.
            if (((Integer.rotateLeft(acc, 6) + prime ^ hash) & 7) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** n개(0~64)의 long 값을 만든다. */
    public List<Long> generateSequence(int n) {
        // n is both the length and part of the starting state, so different lengths give unrelated
        // sequences.
        int hash = seed ^ n; int bits = Integer.bitCount(hash);
        int acc = 334221506; int prime = bits ^ 0x13EBD0C2;
        List<Long> seq = new ArrayList<>(); int len = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < len; idx++) {
            // back counts down from len-1 to 0 and takes part in each step's mixing.
            int back = len - 1 - idx;
            hash ^= (acc + hash) * 685;
            int t = acc - (hash + back) * 585;
            acc = t + (t >>> (prime & 0x1f));
            // The first branch runs only when acc equals exactly lowestOneBit(seed) ^ prime.
            if ((Integer.lowestOneBit(seed) ^ prime) == acc) {
                acc -= (hash + prime) * 207;
                prime += prime - back + Integer.rotateLeft(hash, back & 0x1f);
            } else {
                hash += (prime + prime) * 351;
            }
            // Packs the mix into the high 32 bits and acc, read as unsigned, into the low 32 bits.
            seq.add(((long) (Integer.rotateLeft(acc, 11) - prime ^ hash) << 32) ^ (acc & 0xFFFFFFFFL));
        } return seq;
    }

    /** 각 키 앞에 tag를, 뒤에 섞은 16진 값을 붙인 새 맵을 만든다. */
    public Map<String, String> mapKeysAsUpper(Map<String, String> map, String tag) {
        int hash = seed; int acc = Integer.reverse(hash) ^ 0x13EBD0E7;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out; if (tag == null) tag = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey()); int kh = k.hashCode();
            Integer.reverseBytes(acc);
            int shift = kh & 0x1f;
            Integer.rotateRight(acc, shift);
            // Both passes assign the same expression, so hash depends only on seed and the current
            // acc.
            for (int j = 0; j < 2; j++) hash = Integer.reverseBytes(seed) ^ acc ^ 0x13EBD0A6;
            int t = hash ^ (acc - kh ^ (hash ^ seed));
            // The first branch runs only when the key's hashCode equals the fixed value (334221543
            // + seed) * 435.
            if ((334221543 + seed) * 435 == kh) {
                int u = t + ((acc + seed) * 675 ^ Integer.rotateRight(334221543, seed & 0x1f));
                t = seed + acc - ((u | 0x13EBD0E7) ^ 0x27);
            } else {
                acc -= 334221543 - acc ^ (acc + acc) * 379;
            }
            hash = t ^ acc >> (t & 0x1f);
            acc = 334221543 - hash - Integer.rotateLeft(acc, shift);
            // As in mapKeys, the suffix is unpadded hex, and colliding new keys keep only the last
            // value.
            out.put(tag + k + Integer.toHexString(Integer.rotateLeft(334221543, 7) ^ hash ^ acc), String.valueOf(e.getValue()));
        } return out;
    }

    /** 16x16까지의 정수 행렬을 각 행 뒤에서부터 읽어 long으로 접는다. */
    public long foldIntMatrix(int[][] mtx) {
        // Visits at most 16 rows and 16 columns per row, each row read from its last kept column
        // backwards, and skips null rows, as hashIntMatrix does.
        int hash = seed; int swapped = Integer.reverseBytes(hash);
        int acc = 334220587; int prime = swapped ^ 0x13EBCD2B;
        int rows = (mtx == null) ? 0 : Math.min(mtx.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mtx[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = mtx[r][cols - 1 - c];
                    // prime is updated before t and hash, so each value's mix uses a prime that
                    // already reflects all earlier values.
                    prime = hash * prime - (hash >>> (prime & 0x1f));
                    int t = hash + (seed * hash + Integer.rotateLeft(acc, v & 0x1f));
                    acc ^= acc - prime + ((v | prime) ^ prime & 0x367);
                    hash = t + (Integer.rotateLeft(prime, acc & 0x1f) ^ (prime ^ t));
                    // Four passes; each pass checks whether prime + acc wraps below prime to pick
                    // which acc update runs.
                    for (int j = 0; j < 4; j++) {
                        if (prime + acc < prime) acc = acc & 0x202 ^ (acc | prime); else acc ^= (hash << (acc & 0x1f)) - (Integer.reverseBytes(acc) ^ hash);
                    }
                }
            }
        }
        // The high half takes rotateLeft(acc, 15) - prime, XORed with hash; the low half is acc
        // read as unsigned.
        return ((long) (Integer.rotateLeft(acc, 15) - prime ^ hash) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /** 각 키 앞에 tag를, 뒤에 섞은 16진 값을 붙인 새 맵을 만든다. */
    public Map<String, String> tagKeys(Map<String, String> map, String tag) {
        // Only acc and prime carry state between entries here; seed is mixed in at the start and
        // inside the loop.
        int rev = Integer.reverse(seed);
        int acc = 334221042; int prime = rev ^ 0x13EBCEF2;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out; if (tag == null) tag = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey()); int kh = k.hashCode();
            acc += prime >> (prime & 0x1f);
            int t = acc ^ prime;
            // The key enters only through its hashCode, so two keys with equal hashCode get the
            // same state change.
            prime -= (acc + prime) * 799 + (kh ^ prime);
            Integer.highestOneBit(prime);
            for (int j = 0; j < 3; j++) prime += (acc >>> (seed & 0x1f)) + t * t;
            // The suffix is unpadded hex of rotateLeft(acc, 11) ^ t ^ prime; iteration order of
            // the input decides the suffixes.
            out.put(tag + k + Integer.toHexString(Integer.rotateLeft(acc, 11) ^ t ^ prime), String.valueOf(e.getValue()));
        } return out;
    }

    /** 문자를 뒤에서부터 읽어 4개 칸에 가중치를 더한다. */
    public int[] countCharsMod4(String s) {
        // Characters are read from the end; every step adds a weight to one of four counters.
        int hash = seed; int prime = Integer.bitCount(hash) ^ 0x13EBCFB1;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64); int[] cnt = new int[4];
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(len - 1 - pos);
            int t = hash ^ hash * prime - (334221233 + ch);
            Integer.rotateLeft(t, seed & 0x1f);
            for (int j = 0; j < 2; j++) t -= prime ^ 0x13EBCFB1;
            // The product is compared with 24 after wrapping, so which branch runs depends on
            // overflow as well as on t and ch.
            if ((t + ch) * 557 > 24) t = (t ^ 0x13EBCFB1) + (ch ^ 0x13EBCFB1); else prime -= (seed | 0x13EBCFB1) ^ 0x381;
            int u = t + (t + seed - prime * seed);
            int w = u + ((Integer.lowestOneBit(seed) ^ prime) - ((u | prime) ^ u & 0x206));
            prime ^= seed + w;
            hash = w + (prime + w + (Integer.highestOneBit(w) ^ prime));
            // Masking makes the index non-negative before % 4. Each character adds a weight of 1
            // to 4, so for "ab" the counters sum to a total from 2 to 8.
            cnt[((Integer.rotateLeft(334221233, 8) ^ hash ^ prime) & 0x7FFFFFFF) % 4] += (prime & 3) + 1;
        } return cnt;
    }

    /** 정수 하나를 비틀어 섞는다. */
    public int twistInt(int x) {
        // seed and x are combined first, so both change the starting state.
        int mixed = seed ^ x; int swapped = Integer.reverseBytes(mixed);
        int acc = 334220808; int prime = swapped ^ 0x13EBCE08;
        int t;
        // Compares mixed + mixed, which can wrap, with x to pick how t starts.
        if (mixed + mixed >= x) {
            t = prime - (((0x13EBCE08 | mixed) ^ 0x200) + Integer.rotateRight(mixed, 8));
            mixed ^= 0 - ((0x13EBCE08 | t) ^ 8);
        } else {
            t = prime - 92594448;
        }
        // Four passes; each pass either updates t or updates acc, depending on t's masked bits.
        for (int r = 4; r > 0; r--) {
            if (((t | seed) ^ t & 0x172) < 31) t -= t * acc - (seed + t) * 135; else acc = (acc + t) * 743 ^ ((acc | acc) ^ acc & 0x7f);
        }
        int u = seed ^ mixed;
        // u is seed ^ mixed, so this folds the possibly changed mixed back with seed before the
        // final rotate.
        return u ^ Integer.rotateLeft((Integer.lowestOneBit(u) ^ acc ^ u - seed ^ acc) + t ^ t + u, 23) + t;
    }

    /** 각 키 앞에 tag를, 뒤에 섞은 16진 값을 붙인 새 맵을 만든다. */
    public Map<String, String> suffixKeys(Map<String, String> map, String tag) {
        // State carries across entries, so the suffix depends on iteration order.
        int hash = seed; int rev = Integer.reverse(hash);
        int acc = 334221515; int prime = rev ^ 0x13EBD0CB;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out; if (tag == null) tag = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey()); int kh = k.hashCode();
            // Four passes; the test uses hash + j, so the branch can change within the same entry.
            for (int j = 0; j < 4; j++) {
                if (hash + j >= 26) acc += hash + hash; else prime ^= ((prime | hash) ^ prime & 0x239) + (acc >>> (j & 0x1f));
            }
            acc ^= (prime << (kh & 0x1f)) + (prime + acc) * 813;
            hash += Integer.rotateLeft(prime, seed & 0x1f);
            int shift = acc & 0x1f;
            // Adds a second term to hash only when the rotated acc has low bits equal to 1,
            // roughly one entry in four.
            if ((Integer.rotateRight(acc, shift) & 3) == 1) hash += acc * acc + Integer.rotateRight(hash, shift);
            prime = hash >> (seed & 0x1f);
            // Same key layout as the other tag methods: tag, then key, then unpadded hex.
            out.put(tag + k + Integer.toHexString(Integer.rotateLeft(acc, 6) - prime ^ hash), String.valueOf(e.getValue()));
        } return out;
    }

    /** 섞은 값이 target과 같아지는 마지막 위치를 찾는다(없으면 -1). */
    public int findIndex(int[] arr, int target) {
        int hash = seed ^ target; int swapped = Integer.reverseBytes(hash);
        int acc = 334221328; int prime = swapped ^ 0x13EBD010;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // The loop does not stop at a match, so later matches overwrite earlier ones and the last
        // matching index is returned.
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = acc - prime * acc;
            // If reverse(t) ^ t is below 1 (zero or negative), prime is cleared; otherwise t
            // absorbs hash and prime.
            if ((Integer.reverse(t) ^ t) < 1) prime -= prime; else t ^= Integer.reverseBytes(hash) ^ prime;
            prime += (seed | prime) ^ prime & 0x143;
            hash += (prime | v) ^ prime & 0x175 ^ (t ^ hash);
            for (int j = 0; j < 2; j++) {
                // The test t * prime == 12 uses wrapping multiplication.
                if (t * prime == 12) hash -= Integer.rotateRight(prime, v & 0x1f); else prime ^= Integer.highestOneBit(j) ^ t;
            }
            acc = hash - t;
            if ((Integer.rotateLeft(acc, 14) + prime ^ hash) == target) idx = i;
        } return idx;
    }

    /** 문자열 길이만큼(최대 64) key와 섞어 정수 하나를 만든다. */
    public int hashStringWithKey(String s, int key) {
        // key and seed start the state; characters are read but their values never enter the mix,
        // so for a given key every string of the same length (up to 64) gives the same result, for
        // example "ab" and "zz".
        int mixed = key ^ seed; int rev = Integer.reverse(mixed);
        int acc = 334220882; int prime = rev ^ 0x13EBCE52;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            s.charAt(pos);
            prime += (mixed | mixed) ^ mixed & 0x328 ^ (Integer.lowestOneBit(seed) ^ mixed);
            mixed -= (acc | prime) ^ acc & 0x69;
            int t = acc + (mixed - acc);
            // Wrapping multiplication decides whether mixed is rebuilt from t or prime is folded
            // with its double.
            if (t * prime > 30) mixed = (t | t) ^ t & 0xaa; else prime ^= prime + prime;
            acc = t + (seed + prime);
        }
        return Integer.rotateLeft(acc, 6) + prime ^ mixed;
    }

    /** 각 double 값에 섞은 값에서 나온 배율을 곱하고 나눈다. */
    public double[] weightDoubles(double[] in) {
        // The starting state depends on seed only through its bit count, so seeds with the same
        // number of set bits start alike.
        int bits = Integer.bitCount(seed);
        int acc = 334221001; int prime = bits ^ 0x13EBCEC9;
        int n = (in == null) ? 0 : Math.min(in.length, 32); double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int low = (int) Double.doubleToLongBits(in[idx]);
            int t = prime - acc;
            int u = t + (acc << (t & 0x1f));
            // Two passes (rest 1 then 0); each pass adds the low bits of the value scaled by
            // prime.
            for (int rest = 1; rest >= 0; rest--) {
                u = u + (prime * low - Integer.rotateLeft(u, prime & 0x1f)) - ((acc + rest) * 735 + ((acc | prime) ^ acc & 0x5d));
            }
            int w = u ^ (prime * acc ^ (prime + low) * 827);
            prime ^= prime ^ prime;
            int mix = w + (acc * acc + (w + seed));
            // The low 2 bits of the masked value pick one of four updates to acc or mix.
            switch (((prime | low) ^ prime & 0x1bc) & 3) {
                case 0: acc = ((mix | prime) ^ mix & 0x2d0) - (Integer.reverse(low) ^ prime); break;
                case 1: acc += (prime | seed) ^ prime & 0x1a6; break;
                case 2: mix ^= (mix ^ acc) - (prime ^ prime); break;
                default: acc ^= Integer.rotateRight(mix, low & 0x1f);
            }
            // The factor is from 1 to 128 and the divisor |prime| + 1 is at least 1, computed in
            // double so Integer.MIN_VALUE does not stay negative.
            out[idx] = in[idx] * (((Integer.rotateLeft(acc, 3) + prime ^ mix) & 0x7F) + 1.0) / (Math.abs((double) prime) + 1.0);
        } return out;
    }

    /** 두 값에서 만든 양수 쌍의 최대공약수를 섞은 값과 합친다. */
    public long gcdMix(int first, int second) {
        // first, second and seed all feed the mix; the gcd itself uses the raw inputs plus small
        // offsets.
        int mixed = first ^ second ^ seed;
        int prime = Integer.reverse(mixed) ^ 0x13EBCE96;
        // Wraps to -first.
        int acc = 334220950 - (334220950 + first);
        int t = mixed - ((Integer.reverseBytes(acc) ^ acc) - (acc + acc) * 129);
        int shift = t & 0x1f;
        int u = acc - Integer.rotateLeft(prime, shift);
        int w = prime * t ^ (t ^ t);
        // Two passes; both compute the same expression from t, first and seed, so the result
        // equals one pass.
        for (int r = 2; r > 0; r--) u = Integer.rotateLeft(t, shift) - (u ^ first) * seed;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // at least 1 makes x and y positive, so the loop never divides by zero.
        long x = Math.abs((long) first) + (t & 0xff) + 1L;
        long y = Math.abs((long) second) + (u & 0xff) + 1L;
        // 유클리드 호제법
        while (y != 0L) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        // The int mix is sign-extended to long before XOR, so a negative mix also flips all 32
        // high bits of the gcd.
        return x ^ (t ^ Integer.rotateLeft(u, 22) ^ w);
    }

    /** 정수 배열을 섞어 누적 XOR한 long 배열을 만든다. */
    public long[] chainInts(int[] values) {
        // Each element's packed value is XORed into chain, and each out entry stores the running
        // total.
        int hash = seed; int swapped = Integer.reverseBytes(hash);
        int acc = 334221085; int prime = swapped ^ 0x13EBCF1D;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long chain = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = (acc + hash) * 341;
            int u = hash + (hash >> (t & 0x1f));
            prime = prime + (hash * hash ^ ((hash | acc) ^ hash & 0x3d9)) + (Integer.rotateRight(t, u & 0x1f) ^ u - t);
            hash = u - (Integer.lowestOneBit(t) ^ prime);
            // lowestOneBit(1) is 1, so this picks the first branch when prime ^ 1 is greater than
            // prime, that is when prime is even; only that branch uses v.
            if ((Integer.lowestOneBit(1) ^ prime) > prime) acc = t + ((Integer.reverseBytes(v) ^ t) + Integer.rotateLeft(prime, hash & 0x1f));
            else acc = t - (seed * t ^ (prime + t) * 621);
            chain ^= ((long) (Integer.rotateLeft(acc, 5) + prime ^ hash) << 32) ^ (acc & 0xFFFFFFFFL);
            // out[i] is the XOR of packed values 0..i, so out[i] ^ out[i-1] recovers step i's
            // value.
            out[idx] = chain;
        } return out;
    }

    /** 문자열을 뒤집어 읽으며 섞은 값에 따라 조각 목록으로 나눈다. */
    public List<String> splitChunks(String s) {
        // Only hash and acc carry state here; acc starts from the bit-reversed seed.
        int hash = seed; int acc = 0x13EBD0DC ^ Integer.reverse(hash);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>(); StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(len - 1 - pos);
            Integer.rotateRight(acc, hash & 0x1f);
            for (int j = 0; j < 2; j++) {}
            Integer.rotateLeft(hash, seed & 0x1f);
            int t = (hash | hash) ^ hash & 0x3c6;
            // Four passes with rest 3, 2, 1, 0; acc is rotated by rest, so the final pass does not
            // rotate it.
            for (int rest = 3; rest >= 0; rest--) {
                hash -= (Integer.reverse(acc) ^ hash) - Integer.rotateLeft(acc, seed & 0x1f);
                acc = Integer.rotateRight(acc, rest & 0x1f);
            }
            int u = t + Integer.rotateRight(t, t & 0x1f);
            acc += hash;
            cur.append(ch);
            // A chunk ends when bits 0 and 2 of the mix are both zero; the character is appended
            // first, so no chunk is empty.
            if (((Integer.rotateLeft(u, 1) - acc ^ hash) & 5) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** 정수 하나를 여러 번 뒤섞는다. */
    public int churnInt(int x) {
        // seed and x are combined first, and the original x returns in the final expression.
        int mixed = seed ^ x;
        int prime = Integer.reverseBytes(mixed) ^ 0x13EBCE9D;
        int t = 0x13EBCE9D ^ (prime + 334220957) * 93;
        switch (t - t & 3) {
            case 0: t ^= prime + prime; break;
            case 1: t -= ((seed | t) ^ t & 0x3d2) - (prime >> (prime & 0x1f)); break;
            case 2: t = mixed - prime; break;
            default: mixed -= ((mixed | mixed) ^ mixed & 0x223) - prime * t;
        }
        int u = mixed + (mixed + prime + (prime << (seed & 0x1f)));
        // Four rounds of square, add and bit-reverse, each using the previous u.
        for (int r = 4; r > 0; r--) {
            int w = u * u ^ u + t;
            u = w ^ (Integer.reverse(w) ^ t);
        }
        int v = (prime + t) * 91;
        // x is XORed in again at the end, so the result depends on x both through mixed and
        // directly.
        return u ^ Integer.rotateLeft(v, 20) - (x ^ u ^ v - u);
    }

    /** 문자를 뒤에서부터 읽어 3개 칸에 가중치를 더한다. */
    public int[] countCharsMod3(String s) {
        // Reads characters from the end, like countCharsMod4, with its own update.
        int hash = seed; int rev = Integer.reverse(hash);
        int acc = 334221298; int prime = rev ^ 0x13EBCFF2;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64); int[] cnt = new int[3];
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(len - 1 - pos);
            int t = acc ^ acc * prime + (acc + prime) * 139;
            int u = prime - (t - t + (prime - prime));
            int w = hash ^ (hash << (u & 0x1f) ^ (u + seed) * 397);
            // The character enters only here, through (ch + w) * 361.
            prime = u ^ (ch + w) * 361;
            int z = w ^ prime >> (seed & 0x1f);
            hash = z ^ t >>> (z & 0x1f);
            acc = t - (hash * prime - (t >>> (hash & 0x1f)));
            // Four passes fold the rotated prime and hash into acc.
            for (int j = 0; j < 4; j++) acc ^= Integer.rotateLeft(prime, seed & 0x1f) + Integer.rotateRight(hash, prime & 0x1f);
            // The index is non-negative before % 3; each character adds 1 to 4 to one counter.
            cnt[((Integer.rotateLeft(acc, 9) + prime ^ hash) & 0x7FFFFFFF) % 3] += (prime & 3) + 1;
        } return cnt;
    }

    /** 정수 배열을 뒤에서부터 섞어 12개 버킷으로 나눈다. */
    public Map<Integer, List<Integer>> bucketIntsMod12(int[] values) {
        // Unlike bucketInts, this uses a LinkedHashMap, so buckets come back in the order they
        // first received an element.
        int hash = seed; int swapped = Integer.reverseBytes(hash);
        int acc = 334220965; int prime = swapped ^ 0x13EBCEA5;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[n - 1 - idx];
            // highestOneBit(v) ^ hash with mask 3 picks one of four updates; for non-negative v
            // highestOneBit is a power of two, so the selector mostly follows hash's low bits.
            switch ((Integer.highestOneBit(v) ^ hash) & 3) {
                case 0: hash += acc + hash; break;
                case 1: prime = acc << (prime & 0x1f); break;
                case 2: acc += hash + hash - acc * v; break;
                case 3: prime = hash - seed + (Integer.lowestOneBit(seed) ^ acc); break;
                default: hash = (hash ^ hash) - (acc + v) * 201;
            }
            int t = (acc << (hash & 0x1f)) - (acc + hash) * 647;
            hash -= (t | v) ^ t & 0x354;
            acc = t ^ hash ^ Integer.rotateLeft(hash, prime & 0x1f);
            // Masking before % 12 keeps the key from 0 to 11.
            int bin = ((Integer.rotateLeft(acc, 26) - prime ^ hash) & 0x7FFFFFFF) % 12;
            List<Integer> list = buckets.get(bin); if (list == null) { list = new ArrayList<>(); buckets.put(bin, list); }
            // Stores v ^ prime, not the input value.
            list.add(v ^ prime);
        } return buckets;
    }

    /** long 배열(최대 32개)을 뒤에서부터 읽어 하나의 long으로 접는다. */
    public long hashLongArray(long[] arr) {
        // Elements are read from the end, so the result differs from reading the same array
        // forwards.
        int hash = seed; int swapped = Integer.reverseBytes(hash);
        int acc = 334220971; int prime = swapped ^ 0x13EBCEAB;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Folds each long into an int by XORing its high and low halves.
            long v = arr[n - 1 - i]; int folded = (int) (v ^ v >>> 32);
            // Three passes; hash * seed == acc picks squaring prime, otherwise hash absorbs seed ^
            // acc.
            for (int r = 3; r > 0; r--) {
                if (hash * seed == acc) prime ^= prime * prime; else hash += seed ^ acc;
            }
            acc = (acc + folded) * 745 + (prime + hash) * 367;
            prime = hash * acc;
        } return ((long) (Integer.rotateLeft(acc, 3) + prime ^ hash) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /** 문자열을 앞에서부터 섞어 출력 가능한 문자(32~95)로 된 문자열을 만든다. */
    public String encodeString(String s) {
        // Reads the first 64 characters from front to back; output length equals the count of
        // characters read.
        int hash = seed; int swapped = Integer.reverseBytes(hash);
        int acc = 334221392; int prime = swapped ^ 0x13EBD050;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(pos);
            prime += acc - seed;
            int t = Integer.lowestOneBit(hash) ^ prime;
            int u = t >>> (t & 0x1f);
            acc -= u ^ u;
            int shift = ch & 0x1f;
            // The selector is t shifted left by the character's low 5 bits; any shift of 2 or more
            // clears the low 2 bits and picks case 0.
            switch (t << shift & 3) {
                case 0: t ^= Integer.rotateLeft(prime, shift) ^ (t ^ ch); break;
                case 1: prime -= (t ^ seed) - (seed + t) * 497; break;
                case 2: acc += ((t | ch) ^ t & 0x2bd) + Integer.rotateRight(t, acc & 0x1f); break;
                default: t -= prime - t;
            }
            int w = t - ((t << shift) + (Integer.lowestOneBit(seed) ^ t));
            // Two passes rebuild acc from prime, the character and the previous acc.
            for (int r = 2; r > 0; r--) {
                int z = acc + ((prime ^ ch) + (acc - prime));
                acc = (z + z) * 913 ^ (seed + prime) * 781;
            }
            hash = w - ((acc | acc) ^ acc & 0x1a9);
            // Maps each step to a character from 32 to 95.
            sb.append((char) (((Integer.rotateLeft(acc, 31) - prime ^ hash) & 0x3f) + 32));
        } return sb.toString();
    }

    /** 섞은 값이 target과 같아지는 마지막 위치를 찾는다(없으면 -1). */
    public int findMatch(int[] arr, int target) {
        int mixed = seed ^ target; int rev = Integer.reverse(mixed);
        int acc = 334221043; int prime = rev ^ 0x13EBCEF3;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // Stays -1 when nothing matches; each later match overwrites it, so the last match wins.
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = acc ^ (mixed ^ acc);
            prime = prime + t ^ mixed + mixed;
            // Runs once.
            for (int r = 1; r > 0; r--) {
                t -= (prime + seed) * 915;
                prime = prime - t + seed * mixed;
            }
            acc = t - ((t >>> (prime & 0x1f)) + (t - t)) ^ mixed * prime;
            // Elements only change the scan length: v is never used in the mix, so the match
            // depends on position, seed and target.
            if ((Integer.rotateLeft(acc, 17) ^ mixed ^ prime) == target) found = i;
        } return found;
    }

    /** 각 double 값에 섞은 값에서 나온 배율을 곱하고 나눈다. */
    public double[] normalizeDoubles(double[] in) {
        // Each position's factor depends on state carried from earlier elements.
        int hash = seed; int rev = Integer.reverse(hash);
        int acc = 334220751; int prime = rev ^ 0x13EBCDCF;
        int n = (in == null) ? 0 : Math.min(in.length, 32); double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int low = (int) Double.doubleToLongBits(in[idx]);
            int t = hash - seed;
            acc += acc ^ acc ^ t >> (t & 0x1f);
            int u = prime ^ (t + prime ^ ((t | acc) ^ t & 0xd3));
            // Four passes; the comparison (t + seed) * 685 <= acc uses wrapping multiplication.
            for (int j = 0; j < 4; j++) {
                if ((t + seed) * 685 <= acc) acc += (acc + t) * 119 + (Integer.highestOneBit(seed) ^ u); else u ^= t + t - acc * u;
            }
            hash = t - (seed ^ u);
            prime = u - (u * acc + (low ^ u));
            // The factor is from 1 to 128 and the divisor is at least 1; zero stays zero and NaN
            // stays NaN.
            out[idx] = in[idx] * (((Integer.rotateLeft(acc, 6) - prime ^ hash) & 0x7F) + 1.0) / (Math.abs((double) prime) + 1.0);
        } return out;
    }

    /** 다듬은 문자열에 섞은 16진 접미사를 붙인 키별 개수를 센다. */
    public Map<String, Integer> countTaggedStrings(String[] arr) {
        // Like countHashedStrings, but with its own mix; the same text can get different suffixes
        // at different positions.
        int hash = seed; int swapped = Integer.reverseBytes(hash);
        int acc = 334220987; int prime = swapped ^ 0x13EBCEBB;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> cnt = new LinkedHashMap<>();
        for (int idx = 0; idx < m; idx++) {
            String s = arr[idx]; int h = (s == null) ? 0 : s.hashCode();
            prime += seed ^ hash;
            // Two passes; the test seed + acc < 5 decides whether acc is doubled from prime or
            // hash is shifted from prime.
            for (int j = 0; j < 2; j++) {
                if (seed + acc < 5) acc = prime + prime; else hash = prime >> (acc & 0x1f);
            }
            acc = acc - (acc + hash) ^ (Integer.bitCount(h) ^ hash);
            hash -= acc + seed;
            switch ((hash ^ hash) & 3) {
                case 0: acc ^= Integer.rotateLeft(hash, h & 0x1f) + ((h | prime) ^ prime & 0xc4); break;
                case 1: hash ^= acc + hash; break;
                case 2: acc ^= (acc << (h & 0x1f)) + (hash + hash) * 95; break;
                case 3: prime += (Integer.bitCount(seed) ^ prime) - (Integer.reverse(hash) ^ hash); break;
                default: hash ^= Integer.rotateLeft(hash, prime & 0x1f) ^ (hash + acc) * 709;
            }
            // The key is trimmed text plus one or two hex digits for 0..31; null entries count as
            // "".
            String k = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 13) + prime ^ hash) & 0x1f);
            Integer c = cnt.get(k);
            int count = 1;
            if (c != null) count = 1 + c.intValue();
            cnt.put(k, count);
        } return cnt;
    }

    /** 문자를 앞에서부터 읽어 5개 칸에 가중치를 더한다. */
    public int[] countCharsMod5(String s) {
        // Characters are read front to back; each one adds a weight to one of five counters.
        int hash = seed; int bits = Integer.bitCount(hash);
        int acc = 334221522; int prime = bits ^ 0x13EBD0D2;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64); int[] cnt = new int[5];
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(pos);
            int t = hash + (acc ^ hash);
            int u = acc - (acc ^ t ^ ((t | prime) ^ t & 0x256));
            prime += (seed | u) ^ u & 0x52 ^ t - ch;
            hash = t - (prime >>> (ch & 0x1f));
            acc = u ^ prime + prime;
            // prime - hash masked with 3 picks the update; values 2 and 3 both take the default
            // rotate.
            switch (prime - hash & 3) {
                case 0: prime ^= (hash + acc) * 299; break;
                case 1: hash -= acc ^ hash; break;
                default: acc ^= Integer.rotateLeft(acc, hash & 0x1f);
            }
            // Each character adds 1 to 4, so the counters sum to between len and 4 * len.
            cnt[((Integer.rotateLeft(acc, 24) + prime ^ hash) & 0x7FFFFFFF) % 5] += (prime & 3) + 1;
        } return cnt;
    }

    /** 각 키 앞에 tag를, 뒤에 섞은 16진 값을 붙인 새 맵을 만든다. */
    public Map<String, String> relabelKeys(Map<String, String> map, String tag) {
        // State carries across entries; each suffix depends on the key's hashCode and on the
        // earlier entries.
        int hash = seed; int swapped = Integer.reverseBytes(hash);
        int acc = 334221173; int prime = swapped ^ 0x13EBCF75;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out; if (tag == null) tag = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey()); int kh = k.hashCode();
            int t = hash - (prime ^ kh);
            // Four passes with rest 3..0; prime is rebuilt from t and acc, then t absorbs it.
            for (int rest = 3; rest >= 0; rest--) {
                prime = (t | acc) ^ t & 0xa1;
                t ^= (prime | rest) ^ prime & 0x15e;
            }
            // Four passes mixing the byte-reversed prime and key hash into prime.
            for (int j = 0; j < 4; j++) {
                int u = prime ^ (Integer.reverseBytes(prime) ^ t) - (Integer.reverseBytes(kh) ^ t);
                prime = u + (Integer.rotateRight(t, u & 0x1f) ^ u - u);
            }
            acc = prime + t ^ (kh ^ prime);
            prime -= acc - acc;
            hash = t + ((t ^ prime) - (prime + acc));
            // Same layout as the other tag methods; colliding new keys keep the last value.
            out.put(tag + k + Integer.toHexString(Integer.rotateLeft(acc, 31) - prime ^ hash), String.valueOf(e.getValue()));
        } return out;
    }

    /** 문자열을 뒤에서부터 섞어 출력 가능한 문자(32~95)로 된 문자열을 만든다. */
    public String shuffleText(String s) {
        // Characters are read from the end; output length matches the count of characters read.
        int hash = seed; int bits = Integer.bitCount(hash);
        int acc = 334221060; int prime = bits ^ 0x13EBCF04;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            // A new four-slot array for each character, filled from t and the character before it
            // is used.
            int[] parts = new int[4];
            char ch = s.charAt(len - 1 - pos);
            acc -= (hash + prime) * 327 ^ (prime ^ prime);
            int t = prime - ((prime | hash) ^ prime & 0x32f ^ Integer.rotateRight(acc, ch & 0x1f));
            parts[0] = t + ch;
            parts[1] = Integer.rotateLeft(t, hash & 0x1f);
            parts[2] = t - ch;
            parts[3] = Integer.rotateLeft(t, acc & 0x1f);
            for (int j = 0; j < 4; j++) acc -= acc - parts[j] - ((t | t) ^ t & 0xfa);
            // sel 0 rebuilds acc from the character, sel 3 folds in hash, and 1 and 2 leave acc as
            // it is.
            int sel = (Integer.reverseBytes(acc) ^ hash) & 3;
            if (sel == 0) {
                acc = (hash | ch) ^ hash & 0x10c;
                acc += t + t;
            } else if (sel != 1 && sel != 2) {
                acc += (Integer.reverseBytes(acc) ^ hash) - (hash + acc);
            }
            prime = hash - seed;
            // Maps each step to a character from 32 to 95.
            sb.append((char) (((Integer.rotateLeft(acc, 8) + prime ^ hash) & 0x3f) + 32));
        } return sb.toString();
    }

    /** 각 double 값에 섞은 값에서 나온 배율을 곱하고 나눈다. */
    public double[] dampenDoubles(double[] in) {
        int hash = seed;
        Integer.reverseBytes(hash);
        int n = (in == null) ? 0 : Math.min(in.length, 32); double[] out = new double[n];
        int acc = 334220839;
        for (int idx = 0; idx < n; idx++) {
            int low = (int) Double.doubleToLongBits(in[idx]);
            int t = hash * acc;
            int u = Integer.rotateLeft(t, t & 0x1f) - (t + hash) * 813;
            acc -= acc + u;
            switch ((Integer.reverseBytes(acc) ^ u) & 3) {
                case 0: acc ^= (acc >>> (low & 0x1f)) - (hash + low); break;
                case 1: acc -= (acc | acc) ^ acc & 0x297 ^ (hash ^ acc); break;
                case 2: acc -= Integer.highestOneBit(hash) ^ hash; break;
                default: u ^= (acc + hash) * 861;
            }
            int w = hash - (u + u) * 611;
            // The test compares the masked value with the low bits of the input, so equal-looking
            // inputs can pick different branches.
            if (((u | low) ^ u & 0x280) != low) {
                int z = w ^ (w + seed) * 429;
                w = z - (seed ^ z ^ u * acc);
            } else {
                acc -= low ^ acc;
            }
            hash = w - (Integer.rotateLeft(w, u & 0x1f) ^ w * w);
            // The factor is from 1 to 128 and the divisor |u| + 1 is at least 1, computed in
            // double.
            out[idx] = in[idx] * (((Integer.rotateLeft(acc, 26) ^ hash ^ u) & 0x7F) + 1.0) / (Math.abs((double) u) + 1.0);
        } return out;
    }

    /** 문자열을 뒤에서부터 섞어 출력 가능한 문자(32~95)로 된 문자열을 만든다. */
    public String obscureText(String s) {
        // Characters are read from the end; only hash and acc carry between steps.
        int hash = seed;
        Integer.bitCount(hash);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int acc = 334220856;
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(len - 1 - pos);
            int t = acc ^ (acc ^ acc);
            int u = t + ch ^ Integer.rotateRight(t, seed & 0x1f);
            int w = t - (hash * t + (u << (t & 0x1f)));
            // Two passes; bitCount(seed) ^ w compared with 31 picks whether hash or u changes.
            for (int r = 2; r > 0; r--) {
                if ((Integer.bitCount(seed) ^ w) != 31) hash ^= Integer.highestOneBit(u) ^ w; else u += w + w - (w - u);
            }
            hash ^= Integer.reverseBytes(u) ^ u;
            int z;
            // The else branch, which multiplies in the character, runs only when bitCount(hash) ^
            // hash equals u exactly.
            if ((Integer.bitCount(hash) ^ hash) != u) {
                hash -= w ^ w;
                z = u - seed ^ (Integer.lowestOneBit(u) ^ w);
            } else {
                z = ch * u - (u - u);
            }
            acc = w ^ z;
            // Maps each step to a character from 32 to 95.
            sb.append((char) (((Integer.rotateLeft(acc, 24) - u ^ hash) & 0x3f) + 32));
        } return sb.toString();
    }

    /** 각 double 값에 섞은 값에서 나온 배율을 곱하고 나눈다. */
    public double[] stretchDoubles(double[] in) {
        // The factors depend only on seed and position: the value bits never enter the mix, so
        // every array of the same length gets the same factor sequence.
        int hash = seed; int acc = Integer.reverse(hash) ^ 0x13EBD0A9;
        int n = (in == null) ? 0 : Math.min(in.length, 32); double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            Double.doubleToLongBits(in[idx]);
            int t = acc - 334221481 * acc;
            acc = t ^ (t ^ 0x13EBD0A9) - Integer.rotateRight(hash, t & 0x1f);
            // The else branch runs only when 334221543 + hash equals acc exactly.
            if (334221481 + hash != acc) hash -= Integer.lowestOneBit(acc) ^ acc; else acc -= (hash | hash) ^ hash & 0x242 ^ (seed + hash) * 667;
            hash *= 334221481;
            // The factor is from 1 to 128 and the divisor |acc| + 1 is at least 1.
            out[idx] = in[idx] * (((Integer.rotateLeft(334221481, 10) - acc ^ hash) & 0x7F) + 1.0) / (Math.abs((double) acc) + 1.0);
        } return out;
    }

    /** 문자열을 앞에서부터(최대 64자) key와 섞어 정수 하나를 만든다. */
    public int hashStringSalted(String s, int key) {
        // key and seed start the state, and only their bit count seeds prime.
        int mixed = key ^ seed; int bits = Integer.bitCount(mixed);
        int acc = 334221487; int prime = bits ^ 0x13EBD0AF;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(pos);
            int t = prime ^ Integer.rotateRight(mixed, ch & 0x1f);
            // Compares the bit-reversed acc XOR t with t to decide whether mixed and acc get the
            // character-weighted update.
            if ((Integer.reverse(acc) ^ t) <= t) {
                mixed += (t + seed) * 797 + ((mixed | ch) ^ mixed & 0x1a8);
                acc = mixed & 0x284 ^ (mixed | mixed);
            } else {
                Integer.bitCount(t);
            }
            mixed += (mixed + seed) * 641;
            prime = (mixed >>> (seed & 0x1f)) + (mixed + ch);
            acc ^= (ch ^ mixed) + Integer.rotateLeft(mixed, mixed & 0x1f);
        }
        // Combines the final acc, prime and mixed into one int.
        return Integer.rotateLeft(acc, 1) + prime ^ mixed;
    }

    /** 정수 배열을 섞은 뒤 선택 정렬한다(descending이면 내림차순). */
    public int[] selectSortInts(int[] arr, boolean descending) {
        // The values are mixed with carried state first; the sort works on the mixed values and
        // the input is left alone.
        int hash = seed; int bits = Integer.bitCount(hash);
        int acc = 334220678; int prime = bits ^ 0x13EBCD86;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32); int[] tmp = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int t = (acc ^ (acc - hash ^ (Integer.bitCount(v) ^ prime))) + ((Integer.reverseBytes(hash) ^ prime) + (hash + v) * 909);
            for (int r = 1; r > 0; r--) t = (t ^ prime - hash + hash * prime) + (seed + hash) * 783;
            acc = t - (v + t);
            hash = hash * acc + Integer.rotateRight(hash, prime & 0x1f);
            tmp[idx] = Integer.rotateLeft(acc, 21) ^ hash ^ prime;
        }
        // Selection sort: each pass finds the smallest (or largest when descending) remaining
        // value and swaps it into position i. It is not stable, but equal ints cannot be told
        // apart.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? tmp[j] > tmp[best] : tmp[j] < tmp[best]) best = j;
            }
            int swap = tmp[i]; tmp[i] = tmp[best]; tmp[best] = swap;
        } return tmp;
    }

    /** 정수 배열을 뒤에서부터 섞어 4개 버킷으로 나눈다. */
    public Map<Integer, List<Integer>> bucketIntsMod4(int[] values) {
        // Buckets come back in first-use order because of the LinkedHashMap; elements are read
        // from the end.
        int hash = seed; int acc = Integer.bitCount(hash) ^ 0x13EBCD3A;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[n - 1 - idx];
            int t = acc - ((334220602 >> (seed & 0x1f)) - ((hash | 0x13EBCD3A) ^ hash & 0x21d));
            int zero = hash - hash;
            int u = t ^ zero + zero;
            // Two passes rebuild hash from shifts and rotations of u.
            for (int j = 0; j < 2; j++) {
                int w = (hash << (u & 0x1f)) + Integer.rotateLeft(334220602, 26);
                hash = w - (Integer.rotateLeft(u, w & 0x1f) + u * w);
            }
            int shift = v & 0x1f;
            // The element's low 5 bits set the shift, and acc is rebuilt from hash and the
            // constant alone.
            acc = hash << shift ^ Integer.rotateLeft(334220602, shift);
            // Masked to non-negative before % 4, so keys run from 0 to 3.
            int bin = ((Integer.rotateLeft(334220602, 25) - acc ^ hash) & 0x7FFFFFFF) % 4;
            List<Integer> list = buckets.get(bin); if (list == null) { list = new ArrayList<>(); buckets.put(bin, list); }
            // Stores v ^ acc, where acc depends on v's low 5 bits, not the plain value.
            list.add(v ^ acc);
        } return buckets;
    }

    /** 문자를 앞에서부터 읽어 9개 칸에 가중치를 더한다. */
    public int[] countCharsMod9(String s) {
        // Characters are read front to back; each one adds a weight to one of nine counters.
        int hash = seed; int swapped = Integer.reverseBytes(hash);
        int acc = 334221516; int prime = swapped ^ 0x13EBD0CC;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64); int[] cnt = new int[9];
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(pos);
            int t = acc + hash;
            // Values 0 and 1 leave prime alone, 2 and 3 fold acc into it.
            switch (t & 3) {
                case 0: case 1: break;
                case 2: prime = prime + acc ^ t; break;
                case 3: prime ^= seed ^ acc; break;
                default: acc ^= hash << (hash & 0x1f) ^ acc - seed;
            }
            int u = (acc + seed) * 105;
            acc += (seed + u) * 541;
            // Three passes (rest 2, 1, 0); the test prime + rest <= 17 can change between passes.
            for (int rest = 2; rest >= 0; rest--) {
                if (prime + rest <= 17) acc ^= prime >>> (u & 0x1f); else acc -= (acc + acc) * 177;
            }
            int w = (prime | prime) ^ prime & 0x2e0 ^ u << (ch & 0x1f) ^ u;
            prime -= prime - w - (w + w) * 317;
            hash = w ^ prime + w + ((ch | acc) ^ acc & 0x26c);
            // Masked to non-negative before % 9; each character adds 1 to 4.
            cnt[((Integer.rotateLeft(acc, 18) + prime ^ hash) & 0x7FFFFFFF) % 9] += (prime & 3) + 1;
        } return cnt;
    }

    /** 입력 길이만큼 출력 가능한 문자(32~95)를 만든다; 문자 값 자체는 쓰지 않는다. */
    public String encodeLetters(String s) {
        // acc starts from the byte-reversed seed, so the output sequence changes with seed.
        int acc = Integer.reverseBytes(seed) ^ 0x13EBCEF3;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64); StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            s.charAt(pos);
            int t = Integer.reverse(seed) ^ acc;
            // Subtracting a negative constant adds it on each step, so acc moves by a fixed amount
            // per position.
            acc -= -1418855767;
            int twice = acc + acc;
            // twice is compared with a constant after wrapping, which picks how u is built.
            int u = (twice < 334221043 ? t - ((0x13EBCEF3 | acc) ^ 0x291) : t + acc) + twice;
            sb.append((char) (((u + (0x13EBCEF3 ^ u) ^ Integer.rotateLeft(334221043, 1) - acc) & 0x3f) + 32));
        } return sb.toString();
    }

    /** 문자열을 뒤집어 읽으며 섞은 값에 따라 조각으로 나눈다. */
    public String[] splitBySeparator(String s) {
        // Pieces come from the first 64 characters read backwards, so joining them gives that
        // prefix reversed.
        int hash = seed; int bits = Integer.bitCount(hash);
        int acc = 334221280; int prime = bits ^ 0x13EBCFE0;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64); List<String> out = new ArrayList<>(); StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(len - 1 - pos);
            int t = hash + (Integer.rotateRight(hash, acc & 0x1f) ^ acc + acc);
            // The bit-reversed character's low bits come from its high bits, so the case choice
            // follows ch's upper bits and prime.
            switch ((Integer.reverse(ch) ^ prime) & 3) {
                case 0: t ^= prime + prime + (acc + ch) * 603; break;
                case 1: acc = (acc ^ t) - (Integer.bitCount(seed) ^ t); break;
                case 2: prime = acc >>> (t & 0x1f); break;
                case 3: prime ^= t + prime; break;
                default: acc += (Integer.lowestOneBit(acc) ^ acc) + ((acc | ch) ^ acc & 0xb2);
            }
            prime = (acc ^ ch) - (prime ^ seed);
            hash = t + (Integer.rotateRight(t, acc & 0x1f) - (t + acc) * 751);
            acc += (acc | acc) ^ acc & 0x1c7;
            cur.append(ch);
            // A piece ends when bits 1 and 2 of the mix are zero; no piece is empty, and leftover
            // characters form the final piece.
            if (((Integer.rotateLeft(acc, 26) ^ hash ^ prime) & 6) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString()); return out.toArray(new String[out.size()]);
    }

    /** 문자를 뒤에서부터 읽어 13개 칸에 가중치를 더한다. */
    public int[] countCharsMod13(String s) {
        // Characters are read from the end; each one adds a weight to one of 13 counters.
        int hash = seed; int swapped = Integer.reverseBytes(hash);
        int acc = 334221112; int prime = swapped ^ 0x13EBCF38;
        if (s == null) s = ""; int len = Math.min(s.length(), 64); int[] cnt = new int[13];
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(len - 1 - pos);
            int t = hash - ((hash + seed) * 409 - (hash + prime));
            // t * prime masked with 3 picks the update; the default handles value 3.
            switch (t * prime & 3) {
                case 0: t = (acc + ch) * 151 - (t ^ Integer.bitCount(seed)); break;
                case 1: acc ^= (t | t) ^ t & 0x2b0; break;
                case 2: acc ^= prime ^ ch; break;
                default: t -= seed ^ prime;
            }
            prime += ch * prime;
            hash = t + (t >>> (seed & 0x1f));
            Integer.reverse(hash);
            // Three passes; each rotates prime by acc's low 5 bits and adds hash ^ prime.
            for (int j = 0; j < 3; j++) prime = Integer.rotateRight(prime, acc & 0x1f) + (hash ^ prime);
            // Masked to non-negative before % 13; each character adds 1 to 4.
            cnt[((Integer.rotateLeft(acc, 29) + prime ^ hash) & 0x7FFFFFFF) % 13] += (prime & 3) + 1;
        } return cnt;
    }

    /** 바이트 배열(최대 32개)을 salt와 함께 섞는다. */
    public byte[] scrambleBytes(byte[] bytes, int salt) {
        // salt and seed together form the starting state, so the same bytes with a different salt
        // give different output.
        int mixed = salt ^ seed; int rev = Integer.reverse(mixed);
        int acc = 334221434; int prime = rev ^ 0x13EBD07A;
        int n = (bytes == null) ? 0 : Math.min(bytes.length, 32); byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = bytes[idx];
            int t = mixed ^ prime * seed - mixed * seed;
            prime = (acc + prime) * 763;
            int u = (t | seed) ^ t & 0x31b;
            mixed = t + (seed ^ u ^ prime + prime);
            // The test looks at the masked bits of prime and u; the else branch is the only place
            // the byte enters.
            if (((prime | u) ^ prime & 0x225) <= 27) {
                mixed -= u ^ u;
                acc = u - (mixed + u);
            } else {
                acc = u + (mixed + prime - b * mixed);
            }
            // The cast keeps the low 8 bits; output length equals the clamped input length.
            out[idx] = (byte) (Integer.rotateLeft(acc, 30) + prime ^ mixed);
        } return out;
    }

    /** 정수 하나를 자기 자신과의 곱과 함께 섞는다. */
    public int mixIntPair(int x) {
        // mixed is seed ^ x and product wraps on overflow, so large x values still produce a
        // defined int.
        int mixed = seed ^ x;
        int prime = 0x13EBCE22 ^ Integer.reverse(mixed);
        int product = mixed * x;
        // Two passes, each roughly doubling prime and adding mixed and seed ^ prime.
        for (int j = 0; j < 2; j++) prime += prime + mixed + (seed ^ prime);
        int t = product ^ mixed + seed;
        int u = mixed + (mixed - mixed);
        // The masked value picks one of four updates; the default is not reached because & 3 gives
        // only 0..3.
        switch (((t | x) ^ t & 0x1d0) & 3) {
            case 0: u -= (prime ^ seed) + Integer.rotateLeft(t, t & 0x1f); break;
            case 1: prime ^= t - x; break;
            case 2: t += seed + prime - (u << (u & 0x1f)); break;
            case 3: prime ^= prime >> (x & 0x1f) ^ prime + u; break;
            default: prime ^= ((prime | prime) ^ prime & 0x1b5) + ((u | t) ^ u & 0x39b);
        }
        return Integer.rotateLeft(t, 25) - prime ^ u;
    }

    /** 각 double 값에 섞은 값에서 나온 배율을 곱하고 나눈다. */
    public double[] weightDoublesBits(double[] in) {
        // The starting state depends on seed only through its bit count.
        int hash = seed; int bits = Integer.bitCount(hash);
        int acc = 334221493; int prime = bits ^ 0x13EBD0B5;
        int n = (in == null) ? 0 : Math.min(in.length, 32); double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int low = (int) Double.doubleToLongBits(in[idx]);
            prime = prime ^ prime * low + ((seed | acc) ^ acc & 0x374) ^ Integer.rotateRight(acc, low & 0x1f) + (acc - acc);
            for (int j = 0; j < 4; j++) {
                // Four passes; prime is rebuilt from hash until its rotated value equals the pass
                // number, and only then does acc change.
                if (Integer.rotateLeft(prime, prime & 0x1f) != j) prime = hash << (acc & 0x1f); else acc = acc - j ^ ((seed | prime) ^ prime & 0x305);
            }
            hash += (prime >> (seed & 0x1f)) + hash * hash;
            // The factor is from 1 to 128 and the divisor |prime| + 1 is at least 1, so zero stays
            // zero and NaN stays NaN.
            out[idx] = in[idx] * (((Integer.rotateLeft(acc, 6) + prime ^ hash) & 0x7F) + 1.0) / (Math.abs((double) prime) + 1.0);
        } return out;
    }
}
