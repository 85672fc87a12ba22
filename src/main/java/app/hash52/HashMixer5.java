/*
 * Deterministic bit-mixing helpers that turn strings, byte, int, long and double arrays, string
 * maps and int matrices into derived strings, bytes, numbers, renamed-key maps, chunk lists,
 * buckets and counts. Each method builds its own local state words (mostly v, w and h) from the
 * public seed field, and sometimes from a key or the input itself. It then passes input elements
 * through rotates, shifts, multiplies and XORs, and reads its output from the final state. The
 * methods share no state except seed, so any change to seed changes every later result. Null
 * inputs behave like empty ones, and most inputs are capped at 64 characters, 32 array elements,
 * 64 sequence items or 16 by 16 matrix cells.
 */
package app.hash52;

import hashing12.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Deterministic integer mixing helpers; inputs are capped at fixed lengths.
public final class HashMixer5{

/**
 * Public and mutable, so assigning a new value changes the starting state of every later call. The
 * methods only read it.
 */
public int seed=53311;
public final long salt=594990138L;

/**
 * Emits one printable character for each of the first 64 input characters, so a null or empty
 * input gives an empty string.
 */
public String digestString(String input){
int v=seed;
int w=594990502;
int h=Integer.reverse(v)^0x2376d5a6;
String s=(input==null)?"":input;
int len=Math.min(s.length(),64);
StringBuilder out=new StringBuilder();
for(int i=0;i<len;i++){
char ch=s.charAt(i);
// Two mixing passes per character, each of which updates either h or v depending on the
// comparison, before the character's lowest set bit enters through x.
for(int j=0;j<2;j++){
if ((h^v)>=v) h+=v+w^v*v;
else v-=Integer.rotateLeft(v,seed&31);
}
int x=h-(Integer.lowestOneBit(ch)^h);
w^=Integer.bitCount(x)^v;
h=(x&0x3ad^(x|v))+Integer.rotateRight(x,x&31);
// Addition binds tighter than XOR, so this is ((rotl(w,28)+h)^v). Masking to 6 bits and adding 32
// keeps every output char between space (0 maps to 32) and underscore (63 maps to 95).
out.append((char)(((Integer.rotateLeft(w,28)+h^v)&0x3f)+32));
}
return out.toString();
}
/**
 * Maps an int to an int through seed-dependent loop rounds. The same x and seed always give the
 * same result.
 */
public int mixInt(int x){
int v=x^seed;
int h=(Integer.bitCount(v)^0x2376d7f8)-(v+594991096);
for(int i=0;i<3;i++){
if(Integer.rotateRight(594991096,seed&31)>=i) v-=594991096-v;
else v^=((v|i)^v&0x116)+((v|h)^v&0xcb);
}
int k=h+(((0x2376d7f8|seed)^0x158)+(594991096>>(h&31)));
Integer.rotateLeft(v,seed&31);
for(int j=0;j<2;j++) k^=(594991096>>>(k&31))+(v+594991096);
// Evaluated as v ^ rotl(const,23) ^ (k + ((const+v)*639 - const2)), because + and * bind tighter
// than ^.
return v^Integer.rotateLeft(594991096,23)^k+((594991096+v)*639-220395152);
}
/**
 * Produces min(64, max(0, n)) packed longs, so a negative n gives an empty list and n=100 gives 64
 * items.
 */
public List<Long> longSequence(int n){
int v=seed^n;
int w=594990215;
int h=Integer.reverseBytes(v)^0x2376d487;
List<Long> out=new ArrayList<Long>();
int m=Math.min(64,Math.max(0,n));
for(int i=0;i<m;i++){
int x=h^(Integer.highestOneBit(v)^v);
if(v*x>=i) v+=w*v;
h=x-(v*x-(Integer.reverse(v)^v));
w=h>>(seed&31);
// Packs two 32-bit words. The mixed value goes in the high half and w, masked to 32 bits so it has
// no sign extension, goes in the low half. The shifted value has zero low bits, so the XOR acts as
// a join.
out.add(Long.valueOf((long)(Integer.rotateLeft(w,8)+h^v)<<32^w&0xffffffffL));
}
return out;
}
/**
 * Returns an array as long as the input, capped at 32 bytes, with each output byte taken from the
 * low 8 bits of the state after that input byte.
 */
public byte[] scrambleBytes(byte[] in,int key){
int v=key^seed;
int w=594991049;
int h=Integer.reverse(v)^0x2376d7c9;
int n= in==null?0:Math.min(in.length,32);
byte[] o=new byte[n];
for(int i=0;i<n;i++){
byte b=in[i];
int p=w-((h>>>(w&31))-(v-v));
int q=p-(seed*p-(p^v));
int k=4;
// The do-while runs its body 4 times (k = 4, 3, 2, 1), adjusting v on each pass.
do{
if((Integer.reverseBytes(k)^h)==h) v-=q>>(seed&31);
else v^=h-v;
}while(--k>0);
int r=v^Integer.rotateRight(h,seed&31);
// & binds tighter than ^, so sel is ((h|seed) ^ (h & 0x254)) & 3, a value from 0 to 3 that picks
// one of the four updates below.
int sel=((h|seed)^h&0x254)&3;
if(sel==0) h^=(seed+q)*537;
else if(sel==1) h^=seed+q+(Integer.highestOneBit(r)^r);
else if(sel==2) r=h>>(r&31);
else h-=seed^r^(r^h);
// b is sign-extended to int, so any negative byte makes highestOneBit return 0x80000000.
w=q^Integer.highestOneBit(b)^h>>>(h&31);
v=r^w-r;
o[i]=(byte)(Integer.rotateLeft(w,1)-h^v);
}
return o;
}
/**
 * Walks the first min(length, 32) elements from last to first, folding each long into the int
 * state by XORing its two halves. For a length of 40 it reads a[31] down to a[0].
 */
public long foldLongs(long[] a){
int v=seed;
int w=594990937;
int h=Integer.reverseBytes(v)^0x2376d759;
int n= a==null?0:Math.min(a.length,32);
for(int i=0;i<n;i++){
long x=a[n-1-i];
w^=(w|v)^w&0x113^(int)(x^(x>>>32));
int p=v+((w+h)*85^(Integer.bitCount(w)^h));
int sel=((p|h)^p&0x2d)&3;
if(sel==0) w+=h-h;
else if(sel==1) w^=(h<<(seed&31))-(h<<(p&31));
else if(sel==2) w+=w-w+(h>>>(seed&31));
else h=(p+p)*45-(h^h);
v=p^Integer.highestOneBit(w);
}
// Packs the final state the same way as longSequence, with a mixed word high and w low.
return (long)(Integer.rotateLeft(w,23)-h^v)<<32^w&0xffffffffL;
}
/**
 * Copies every entry, with no cap, into an insertion-ordered map whose key is the prefix, then the
 * original key, then a hex tag from the running state. A null key or value becomes the text "null"
 * through String.valueOf.
 */
public Map<String,String> hashKeys(Map<String,String> raw, String p){
int v=seed;
int w=594990929;
int h=Integer.reverseBytes(v)^0x2376d751;
Map<String,String> out=new LinkedHashMap<String,String>();
if(raw==null) return out;
String pref= p==null?"":p;
for(Map.Entry<String,String> e:raw.entrySet()){
String k=String.valueOf(e.getKey());
int l=k.hashCode();
int g=h^h-l+(h^l);
w^=w>>(l&31);
int c=3;
// The do-while body runs 3 times, and on each pass either g or w is updated depending on v*v.
do{
if(v*v<=4) g-=seed+v+(w+g)*861;
else w=v*c;
}while(--c>0);
int q=v+(w>>(seed&31));
h=g-(q<<(q&31));
v=q^(w^q);
// If two entries produce the same final key, the later value replaces the earlier one but keeps
// the first position in the map.
out.put(pref+k+Integer.toHexString(Integer.rotateLeft(w,1)-h^v), String.valueOf(e.getValue()));
}
return out;
}
/**
 * Mixes a single int with seed in two conditional rounds, where k takes the values 2 and 1.
 */
public int mixWord(int x){
int v=seed^x;
int w=594990716;
int h=Integer.bitCount(v)^0x2376d67c;
int k=2;
do{
w^=v-k<=h?Integer.rotateLeft(w,x&31)^(v^x):(w^k)-(Integer.bitCount(h)^h);
}while(--k>0);
return Integer.rotateLeft(w-(Integer.highestOneBit(v)^w),11)-(h+(v-x)+((x^w)+((v|w)^v&0x10b)))^v;
}
/**
 * Cuts the first 64 characters into chunks. Each character is appended to the current chunk, and
 * the chunk is closed when bit 2 of the mixed value is 0, so joining the chunks gives back exactly
 * those characters.
 */
public String[] splitChunks(String s){
int v=seed;
int w=594991106;
int h=Integer.reverseBytes(v)^0x2376d802;
String t= s==null?"":s;
int n=Math.min(t.length(),64);
List<String> parts=new ArrayList<String>();
StringBuilder cur=new StringBuilder();
for(int i=0;i<n;i++){
char c=t.charAt(i);
// Four rounds per character refresh v from w, the character and h, while h is shifted down by
// itself each round.
for(int k=0;k<4;k++){
v=w+c-(Integer.highestOneBit(c)^h);
h-=h<<(w&31);
}
int q=w>>>(c&31)^v<<(v&31);
h=(h^(h+w)*953^Integer.highestOneBit(q))-Integer.rotateLeft(q,seed&31);
w=v+h;
cur.append(c);
if(((Integer.rotateLeft(w,31)+h^v)&4)==0){ parts.add(cur.toString()); cur.setLength(0);} 
}
// Flushes any trailing characters that no split closed, so that no input character is dropped.
if(cur.length()>0) parts.add(cur.toString());
return parts.toArray(new String[0]);
}
/**
 * Output element i is the running total after subtracting the packed values of elements 0 through
 * i. The long arithmetic wraps silently on overflow.
 */
public long[] accumulateLongs(int[] a){
int v=seed;
int w=594990246;
int h=Integer.bitCount(v)^0x2376d4a6;
int n=a==null?0:Math.min(a.length,32);
long[] o=new long[n]; long acc=0L;
for(int i=0;i<n;i++){
int x=a[i];
for(int j=0;j<2;j++) w=Integer.rotateLeft(w,h&31);
int p=v-w*v;
int q=p+(p-p);
w-=q+w;
v=q-(w+h)*75;
// Subtraction binds tighter than &, so sel is (v - x) & 3 and chooses one of four state updates.
int sel=v-x&3;
if(sel==0) v-=(v|w)^v&0x3a2;
else if(sel==1) w-=(seed+v)*521;
else if(sel==2) h=v-h;
else w+=(v+w)*987^(h^h);
acc-=(long)(Integer.rotateLeft(w,11)+h^v)<<32^w&0xffffffffL;
o[i]=acc;
}
return o;
}
/**
 * Running-total variant like accumulateLongs, but each element enters the state through p, and h
 * is re-derived from seed on each step.
 */
public long[] chainLongs(int[] a){
int v=seed;
int w=594990512;
int h=Integer.reverseBytes(v)^0x2376d5b0;
int n=a==null?0:Math.min(a.length,32);
long[] o=new long[n]; long acc=0L;
for(int i=0;i<n;i++){
int x=a[i];
int p=Integer.reverse(h)^v^x;
w=p-(w^seed);
int q=h-(h^seed);
h=q+(q<<(seed&31));
// Three rounds that add v shifted by seed to h, then arithmetic-shift the sum back by the same
// amount.
for(int j=0;j<3;j++) h=h+(v<<(seed&31))>>(seed&31);
acc-=(long)(Integer.rotateLeft(w,19)+h^v)<<32^w&0xffffffffL;
o[i]=acc;
}
return o;
}
/**
 * Same contract as hashKeys, with no cap, nulls turned into "null" and later duplicates
 * overwriting earlier ones, but with different state updates per entry.
 */
public Map<String,String> hashEntries(Map<String,String> raw, String p){
int v=seed;
int w=594990928;
int h=Integer.reverseBytes(v)^0x2376d750;
Map<String,String> out=new LinkedHashMap<String,String>();
if(raw==null) return out;
String pref= p==null?"":p;
for(Map.Entry<String,String> e:raw.entrySet()){
String k=String.valueOf(e.getKey());
int l=k.hashCode();
int g=v-((w|seed)^w&0x281);
int q=w+((g|l)^g&0x386);
int sel=q+q&3;
if(sel==0) h-=(g+g)*953-Integer.rotateLeft(h,seed&31);
else if(sel==1) q+=q-l^seed*h;
else if(sel==2) h-=(q^h)-(h+g)*329;
else g-=(g^seed)+(seed+h)*717;
w=q^g+g+(q+g);
for(int j=0;j<2;j++) w+=Integer.rotateLeft(h,w&31)^(Integer.reverse(seed)^g);
h^=(h+g)*353^Integer.rotateLeft(w,h&31);
v=g^(Integer.rotateRight(g,seed&31)^((h|seed)^h&0x2b8));
// The hex tag is the full 32-bit mixed value written without leading zeros, so its length ranges
// from 1 to 8 characters.
out.put(pref+k+Integer.toHexString(Integer.rotateLeft(w,6)+h^v), String.valueOf(e.getValue()));
}
return out;
}
/**
 * Returns the index of the last element, among the first 32, whose mixed value equals target, or
 * -1 for no match, null or empty input. The target also seeds h, so the same array can match at
 * different places for different targets.
 */
public int findIndex(int[] a, int target){
int w=594990253;
int h=Integer.reverseBytes(seed^target)^0x2376d4ad;
int n=a==null?0:Math.min(a.length,32); int found=-1;
for(int i=0;i<n;i++){
int x=a[i];
int r=Integer.rotateRight(h,w&31);
for(int j=0;j<2;j++){
h^=(seed|w)^w&0x2e6;
w-=(w|w)^w&0x72;
}
int sh=w&31;
int q=(r^w+w+Integer.rotateRight(w,sh))+(h<<(x&31));
h=w-q+(q>>>sh);
// found is overwritten on each match, so the last match wins rather than the first.
if((Integer.rotateLeft(w,16)+h^q)==target) found=i;
}
return found;
}
/**
 * Runs one round per character for up to 64 characters, starting from key XOR seed.
 */
public int mixText(String s, int key){
int v=key^seed;
int w=594990264;
int h=Integer.reverseBytes(v)^0x2376d4b8;
String t= s==null?"":s;
int n=Math.min(t.length(),64);
for(int i=0;i<n;i++){
t.charAt(n-1-i);
int p=Integer.lowestOneBit(seed)^w;
h=p+((w+w)*859^w-p);
w=(h+h)*185;
int k=4;
// Four inner passes per round, each folding seed into v and then re-mixing w with v.
do{
v+=seed^v;
w+=(Integer.highestOneBit(w)^w)-Integer.rotateRight(v,h&31);
}while(--k>0);
}
return Integer.rotateLeft(w,18)^v^h;
}
/**
 * Same last-match contract as findIndex, returning -1 when nothing matches, but with different
 * state updates per element.
 */
public int lastMatchIndex(int[] a, int target){
int v=seed^target;
int w=594990418;
int h=Integer.reverseBytes(v)^0x2376d552;
int n=a==null?0:Math.min(a.length,32); int found=-1;
for(int i=0;i<n;i++){
int x=a[i];
w=(w-(Integer.rotateRight(w,v&31)^v>>(x&31))^v)+(Integer.bitCount(v)^h);
if(h>>(seed&31)<=w) h+=v&0x1b7^(v|h)^(h^h); else h^=Integer.rotateLeft(w,seed&31);
Integer.reverseBytes(seed);
int q=Integer.rotateRight(w,seed&31)-(h>>>(h&31));
v=q-((x+w)*939^(seed^q));
for(int j=0;j<2;j++) h^=v-w;
if((Integer.rotateLeft(w,25)-h^v)==target) found=i;
}
return found;
}
/**
 * Derives two positive longs from x, y and mixed state, takes their greatest common divisor, and
 * XORs it with a final mix.
 */
public long gcdMix(int x, int y){
int v=x^y^seed;
int w=594990442;
int h=Integer.reverseBytes(v)^0x2376d56a;
if(((seed|h)^h&0xbd)>v) v=(v^Integer.reverseBytes(v))-(h+594990442)*109;
else w=h^v;
int p=v+w*w;
int f=w+w&3;
if(f==0){w+=p-x;}
else if(f==1){p^=w-x+(w-p);}
int q=(p+seed)*533+(w+x)*671;
int r=w^(w^q)+((p|x)^p&0x55);
int z=q-(r>>(seed&31)^((q|p)^q&0x1f0));
// Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1 plus a
// masked byte of state makes both operands at least 1, so the modulo loop never divides by zero.
// For example, x=12 and y=18 with both masked bytes 0 give 13 and 19, whose gcd is 1.
long a=Math.abs((long)x)+(p&0xff)+1L;
long b=Math.abs((long)y)+(r&0xff)+1L;
// Euclid's algorithm on the seeded pair
while(b!=0){ long t=a%b; a=b; b=t; }
// The loop leaves the gcd in a. The int expression on the right is sign-extended before the XOR,
// so a negative mix flips all upper 32 bits.
return (a ^ (p^Integer.rotateLeft(r,27)-z));
}
/**
 * Folds up to 64 characters into one int, starting from key XOR seed. In each round a comparison
 * picks how h and w move, then f picks one of four further updates.
 */
public int mixStringSeed(String s, int key){
int v=key^seed;
int w=594990297;
int h=Integer.reverse(v)^0x2376d4d9;
String t= s==null?"":s;
int n=Math.min(t.length(),64);
for(int i=0;i<n;i++){
char c=t.charAt(i);
int p=v+(h-c);
int q=w^p-seed-(h^seed);
w=q+(q*q-(seed+h))-(p+c);
if(w-p<=p){
h-=(Integer.bitCount(c)^p)+(p+h);
w-=Integer.rotateLeft(p,seed&31)+(seed^h);
}else p^=Integer.rotateLeft(h,c&31);
v=p^p*c+seed*h;
// Masking with 3 gives f a value from 0 to 3.
int f=(Integer.highestOneBit(h)^v)&3;
if(f==0){ h-=w*h-(seed+v)*581;}
else if(f==1){ h+=c+h;}
else if(f==2){ v=h>>>(w&31);}
else if(f==3){ v^=Integer.rotateLeft(h,c&31);}
else w=((v|v)^v&0x23c)+(w+v);
}
return Integer.rotateLeft(w,22)+h^v;
}
/**
 * Maps each of the first 32 elements to one output int, and the state carries over from element to
 * element, so equal inputs at different positions usually give different outputs.
 */
public int[] transformInts(int[] a){
int v=seed;
int w=594990748;
int h=Integer.reverseBytes(v)^0x2376d69c;
int n=a==null?0:Math.min(a.length,32);
int[] o=new int[n];
for(int i=0;i<n;i++){
int x=a[i];
h^=v>>(seed&31)^(w+h)*293;
w+=seed+h;
v-=(h<<(x&31))+(w+h);
for(int j=0;j<2;j++){
if(h+h==j) h-=w-w-(h>>>(seed&31));
else w^=((seed|w)^w&0x2e0)+(h>>(j&31));
}
o[i]=Integer.rotateLeft(w,26)^v^h;
}
return o;
}
/**
 * Another last-match search that returns -1 by default, where each element enters through its bit
 * count and its raw value.
 */
public int findSlot(int[] a, int target){
int v=seed^target;
int w=594990187;
int h=Integer.reverse(v)^0x2376d46b;
int n=a==null?0:Math.min(a.length,32); int found=-1;
for(int i=0;i<n;i++){
int x=a[i];
int p=w-v^(Integer.bitCount(x)^w);
int q=h-(Integer.rotateRight(v,h&31)+p*v);
for(int j=0;j<2;j++){
if(Integer.rotateRight(p,q&31)>=v) v-=((p|x)^p&0x30a)+(p+v);
else q-=(q+p)*931^(v+v)*319;
}
w=(q|x)^q&0x141;
h=(q<<(q&31))+(w^w);
if((Integer.rotateLeft(w,11)-h^v)==target) found=i;
}
return found;
}
/**
 * Counts occurrences of keys made from the trimmed token, with null becoming the empty string,
 * plus a hex suffix from 0 to 1f. The suffix depends on the running state, so one token can be
 * counted under several keys.
 */
public Map<String,Integer> countTokens(String[] a){
int v=seed;
int w=594991030;
int h=Integer.bitCount(v)^0x2376d7b6;
int n=a==null?0:Math.min(a.length,32);
Map<String,Integer> m=new LinkedHashMap<String,Integer>();
for(int i=0;i<n;i++){
String s=a[i]; int l=s==null?0:s.hashCode();
int p=Integer.rotateRight(h,seed&31)-(w-h);
int q=(v^p)-(v+seed);
int r=h+h;
int z=q-l+r;
w=(r*69^z-l)+(p+((q|h)^q&0x277^seed+h));
v=z-((Integer.bitCount(w)^h)-(w-seed));
String k=(a[i]==null?"":a[i].trim())+Integer.toHexString((Integer.rotateLeft(w,13)^v^h)&0x1f);
Integer c=m.get(k); m.put(k, c==null?1:c+1);
}
return m;
}
/**
 * Same counting contract as countTokens, but h and q are updated from the token hash in a
 * different way.
 */
public Map<String,Integer> countHashedTokens(String[] a){
int v=seed;
int w=594990813;
int h=Integer.reverseBytes(v)^0x2376d6dd;
int n=a==null?0:Math.min(a.length,32);
Map<String,Integer> m=new LinkedHashMap<String,Integer>();
for(int i=0;i<n;i++){
String s=a[i]; int l=s==null?0:s.hashCode();
int p=w^(w-l^(v^v));
h^=(seed^v)+(v<<(p&31));
int q=v*h^Integer.rotateLeft(v,h&31);
if((p+p)*167>q) h=(h^h>>>(l&31))-Integer.rotateRight(q,q&31);
else q^=Integer.reverseBytes(p)^p;
v=q+(q+h);
w=p^Integer.rotateLeft(h,h&31);
String k=(a[i]==null?"":a[i].trim())+Integer.toHexString((Integer.rotateLeft(w,11)^v^h)&0x1f);
Integer c=m.get(k); m.put(k, c==null?1:c+1);
}
return m;
}
/**
 * For each of the first 32 bytes, fills a four-slot array with terms taken from h, q, the byte and
 * a constant, then folds all four into q.
 */
public byte[] scrambleBytesSeeded(byte[] in, int key){
int v=key^seed;
int h=Integer.bitCount(v)^0x2376d46a;
int n= in==null?0:Math.min(in.length,32);
byte[] out=new byte[n];
int[] r=new int[4];
for(int i=0;i<n;i++){
byte b=in[i];
int p=Integer.rotateRight(h,h&31)^v>>10;
int q=v^(Integer.lowestOneBit(594990186)^p)-(p-594990186);
h=p-(594990186+p)*193;
r[0]=Integer.rotateRight(h,b&31);
r[1]=(seed+q)*535;
r[2]=594990186-b;
r[3]=(h|0x2376d46a)^h&0x6b;
for(int k=0;k<r.length;k++) q^=(r[k]|q)^q&0x15b;
v=q^h+594990186;
out[i]=(byte)(Integer.rotateLeft(594990186,13)+h^v);
}
return out;
}
/**
 * Scales each of the first 32 doubles by a factor built from the low 32 bits of its IEEE 754 bit
 * pattern. The factor is (1 to 128) / (|h| + 1), which is always positive and finite, so signs,
 * zeros, infinities and NaN keep their kind.
 */
public double[] scaleDoubles(double[] a){
int v=seed;
int h=Integer.reverseBytes(v)^0x2376d794;
int n= a==null?0:Math.min(a.length,32);
double[] d=new double[n];
for(int i=0;i<n;i++){
int bits=(int)Double.doubleToLongBits(a[i]);
int p=h+594990996^seed+h;
int q=Integer.reverseBytes(v)^0x2376d794;
int r=Integer.lowestOneBit(v)^p^q^p;
int k=2;
int z;
do{
r-=594990996<<(r&31);
z=594990996*r+(r+r)*287;
}while(--k>0);
h=r-(z+r);
v=z-Integer.rotateLeft(z,bits&31);
d[i]=a[i]*(((Integer.rotateLeft(594990996,27)^v^h)&0x7f)+1.0)/(Math.abs((double)h)+1.0);
}
return d;
}
/**
 * Folds up to 16 rows by 16 columns of a possibly ragged matrix in row order, skipping null rows,
 * into one packed long.
 */
public long foldMatrix(int[][] m){
int v=seed;
int w=594991086;
int h=Integer.reverse(v)^0x2376d7ee;
int rows=m==null?0:Math.min(m.length,16);
for(int i=0;i<rows;i++){
int[] row=m[i];
if(row==null) continue;
int cols=Math.min(row.length,16);
for(int j=0;j<cols;j++){
int x=m[i][j];
int p=h^w>>(h&31);
Integer.lowestOneBit(p);
Integer.rotateRight(v,seed&31);
for(int k=0;k<3;k++) w-=w+v-Integer.rotateLeft(p,seed&31);
int q=w-(p*x^(w+w)*169);
h=(v+x)*125;
w=q-((Integer.highestOneBit(x)^h)+(q+h));
}
}
return (long)(Integer.rotateLeft(w,22)+h^v)<<32^w&0xffffffffL;
}
/**
 * Produces min(64, max(0, n)) packed longs. k counts down from m-1 to 0 and enters each step's
 * state.
 */
public List<Long> hashSequence(int n){
int v=seed^n;
int w=594990847;
int h=Integer.reverse(v)^0x2376d6ff;
List<Long> out=new ArrayList<Long>();
int m=Math.min(64,Math.max(0,n));
for(int i=0;i<m;i++){
int[] r=new int[3];
int k=(m-1-i);
int p=v-(w*w^v*k);
v=p^(Integer.bitCount(seed)^h)+(w-p);
r[0]=Integer.rotateRight(h,h&31);
r[1]=Integer.lowestOneBit(k)^w;
r[2]=v+v;
// Each of the three r terms sets how far h is rotated before it is subtracted from itself.
for(int t=0;t<r.length;t++) h-=Integer.rotateRight(h,r[t]&31);
if(w>>1<1) v^=w^h;
else h+=w+h;
w=h^v;
out.add(Long.valueOf((long)(Integer.rotateLeft(w,27)-h^v)<<32^w&0xffffffffL));
}
return out;
}
/**
 * Encodes up to 64 characters into the same printable range, from space to underscore, with
 * exactly one output character per input character.
 */
public String encodeText(String s){
int v=seed;
int w=594990747;
int h=Integer.reverse(v)^0x2376d69b;
String t= s==null?"":s;
int n=Math.min(t.length(),64);
StringBuilder out=new StringBuilder();
for(int i=0;i<n;i++){
int[] q=new int[2];
char c=t.charAt(i);
int p=h-((v|seed)^v&0xac);
int sq=v*v;
w^=p-v^sq;
v^=c+v+sq;
q[0]=v*w;
q[1]=(seed|p)^p&0x1af;
for(int j=0;j<q.length;j++) w=Integer.reverse(q[j])^p;
h=p^(Integer.highestOneBit(v)^v^((w|p)^w&0x209));
char o=(char)(((Integer.rotateLeft(w,7)^v^h)&0x3f)+32);
out.append(o);
}
return out.toString();
}
/**
 * Reads the first 64 characters from last to first, so output character 0 comes from the last
 * character read.
 */
public String reverseEncode(String s){
int v=seed;
int w=594990603;
int h=Integer.bitCount(v)^0x2376d60b;
String t= s==null?"":s;
int n=Math.min(t.length(),64);
StringBuilder out=new StringBuilder();
for(int i=0;i<n;i++){
char c=t.charAt(n-1-i);
int p=v-(w^w^(w+c)*63);
int q=w^p+seed;
h-=q-p+q*h;
w=Integer.highestOneBit(seed)^h;
v=p-(c+h);
for(int j=0;j<2;j++) w+=Integer.rotateRight(h,v&31);
out.append((char)(((Integer.rotateLeft(w,12)-h^v)&0x3f)+32));
}
return out.toString();
}
/**
 * Returns min(length, 32) bytes, each taken from the low 8 bits of the state after three w rounds.
 */
public byte[] mixBytes(byte[] in, int key){
int v=key^seed;
int w=594991113;
int h=Integer.reverseBytes(v)^0x2376d809;
int n= in==null?0:Math.min(in.length,32);
byte[] o=new byte[n];
for(int i=0;i<n;i++){
byte b=in[i];
Integer.reverse(v);
for(int k=0;k<3;k++) w+=h+w^(w^w);
int p=(w+w)*817;
h+=p-p;
v=p-((p|p)^p&0x38b);
o[i]=(byte)(Integer.rotateLeft(w,3)-h^v);
}
return o;
}
/**
 * Combines two ints and seed without loops, using f to pick one final adjustment to q or r.
 */
public int combinePair(int a,int b){
int v=a^b^seed;
int h=Integer.reverseBytes(v)^0x2376d652;
int p=v+h*seed;
int sh=h&31;
int q=p+p+(594990674>>>sh);
int r=594990674+((q+594990674)*707+(594990674>>(q&31)))^(q-h^q*h);
int f=h*h&3;
if(f==0) q+=q; else if(f==1) r+=(q+h)*551; else r-=(r>>>sh)+seed*h;
return q^Integer.rotateLeft(r,13)^h;
}
/**
 * Same gcd construction as gcdMix, with different state. Both operands are at least 1, and the
 * result is the gcd XOR a sign-extended int mix.
 */
public long gcdLong(int a,int b){
int v=a^b^seed;
int h=Integer.reverse(v)^0x2376d5a3;
int p=594990499-((594990499<<(v&31))+Integer.rotateLeft(v,3));
int q=h+a+(v-seed)^p^Integer.bitCount(1);
int r=v-v-(q+seed);
int z=r+(r-seed);
long x=Math.abs((long)a)+(v&0xff)+1L;
long y=Math.abs((long)b)+(q&0xff)+1L;
// Euclid's algorithm on the seeded pair
while(y!=0){ long t=x%y; x=y; y=t; }
return x^(v^Integer.rotateLeft(q,23)+z);
}
/**
 * Walks the first 64 characters backward, so each chunk holds characters in reverse order and
 * joining all the chunks gives those characters reversed. A chunk closes when bits 1 and 2 of the
 * mixed value are both 0.
 */
public String[] splitReversed(String s){
int v=seed;
int w=594990803;
int h=Integer.reverseBytes(v)^0x2376d6d3;
String t= s==null?"":s;
int n=Math.min(t.length(),64);
List<String> parts=new ArrayList<String>();
StringBuilder cur=new StringBuilder();
for(int i=0;i<n;i++){
char c=t.charAt(n-1-i);
int p=h-(Integer.rotateRight(v,seed&31)^w+c);
// Only when this equality holds are w and v re-derived from p and the character.
if((Integer.highestOneBit(p)^w)==c){
w=p^Integer.lowestOneBit(c);
v-=seed*v;
}
int q=v-(w+w)*391;
h=w>>(seed&31)^w+q;
v=q^w-c+((h|h)^h&0x17a);
cur.append(c);
if((6&(Integer.rotateLeft(w,6)^v^h))==0){ parts.add(cur.toString()); cur.setLength(0);}
}
if(cur.length()>0) parts.add(cur.toString());
return parts.toArray(new String[0]);
}
/**
 * Byte scrambler in which sel picks one of three ways to build r, which then feeds w together with
 * the input byte.
 */
public byte[] mixBytesAlt(byte[] in, int key){
int v=key^seed;
int w=594990976;
int h=Integer.reverse(v)^0x2376d780;
int n= in==null?0:Math.min(in.length,32);
byte[] out=new byte[n];
for(int i=0;i<n;i++){
byte b=in[i];
int p=h^((h|w)^h&0x142);
int q=w+(((p|w)^p&0x17b)-(v^b));
h=p-((q+p)*683^v-p);
int sel=v+v&3;
int r;
if(sel==0) r=q-(Integer.rotateRight(h,h&31)^((v|q)^v&0x1e4));
else if(sel==1) r=q+(seed*q-Integer.rotateLeft(v,v&31));
else r=q-(((v|b)^v&0x8f)+(q-q));
w=r+(b*v-(h+v)*969);
v-=(h>>(w&31))+w*h;
out[i]=(byte)(Integer.rotateLeft(w,30)+h^v);
}
return out;
}
/**
 * Combines two ints through three rounds that accumulate into q and r, followed by four
 * conditional passes that adjust r or z.
 */
public int combineInts(int a,int b){
int v=b^a^seed;
int h=Integer.reverseBytes(v)^0x2376d7f4;
int p=v+((v|h)^v&0x28d);
int q=p-((p>>>(seed&31))+seed*594991092);
int r=0x2376d7f4^(594991092+a)*613;
for(int j=0;j<3;j++){
q+=q>>>(seed&31);
r+=q-q^(h+q)*75;
}
int z=h+(a+h);
int k=4;
do{
if(r-q>=14) r-=q+q;
else z^=seed*q;
}while(--k>0);
return Integer.rotateLeft(r,2)^q^z;
}
/**
 * Combines two ints with one branch, which either replaces q and adjusts h or leaves the state as
 * it is.
 */
public int combineIntsAlt(int a,int b){
int v=b^a^seed;
int r=Integer.reverseBytes(v);
int h=r^0x2376d4ee;
int p=594990318-(v+a+r);
int q=(p<<(p&31))-((h<<(h&31))-(seed+h)*883^Integer.bitCount(a));
if(Integer.rotateRight(h,q&31)<=h){
q=h^Integer.lowestOneBit(a);
h+=h-q-(Integer.reverse(seed)^q);
}else p-=p^p;
return Integer.rotateLeft(p,31)^q^h;
}
/**
 * Creates a new MixHasher on each call, uses its mixInt result as the first stage, and then folds
 * in seed and a bit-count term.
 */
public int mixWithHelper(int x){
int v=new MixHasher().mixInt(x)^seed;
int h=0x2376d7be^Integer.bitCount(v);
Integer.bitCount(seed);
for(int i=3;i>0;i--){
if(v+v<=i-1) Integer.rotateLeft(v,seed&31);
}
return v^Integer.rotateLeft(h>>(seed&31),4)+h;
}
/**
 * Groups the first 32 elements, taken in reverse order, into at most 15 buckets keyed 0 to 14.
 * Clearing the sign bit before % 15 keeps each key non-negative. Each stored value is the element
 * XORed with the updated h, and buckets appear in the order they are first filled.
 */
public Map<Integer,List<Integer>> bucketByHash(int[] a){
int v=seed;
int w=594990374;
int h=Integer.reverse(v)^0x2376d526;
int n=a==null?0:Math.min(a.length,32);
Map<Integer,List<Integer>> out=new LinkedHashMap<Integer,List<Integer>>();
for(int i=0;i<n;i++){
int x=a[n-1-i];
int p;
if((h^x)<x){
p=v-w*v;
h-=p+h;
}else p=v-seed*v;
int q=p+((p^p)+((p|h)^p&0x20b))+(h^h);
for(int j=0;j<4;j++){
int sh=w&31;
q+=((h|x)^h&0x3bc)+(h<<sh);
w^=Integer.rotateLeft(q,seed&31)^Integer.rotateRight(q,sh);
}
w=h>>(w&31);
v=q&0x345^(q|x)^q*q;
int bucket=((Integer.rotateLeft(w,20)+h^v)&0x7fffffff)%15;
List<Integer> bl=out.get(bucket); if(bl==null){bl=new ArrayList<Integer>(); out.put(bucket,bl);} 
bl.add(x^h);
}
return out;
}
/**
 * Another token counter with the same key form as countTokens. The branch and the four-round loop
 * decide how p and w absorb the token hash.
 */
public Map<String,Integer> countTrimmedTokens(String[] a){
int v=seed;
int w=594990280;
int h=Integer.bitCount(v)^0x2376d4c8;
int n=a==null?0:Math.min(a.length,32);
Map<String,Integer> m=new LinkedHashMap<String,Integer>();
for(int i=0;i<n;i++){
String s=a[i]; int l=s==null?0:s.hashCode();
int p;
if((h^v)==w){
h-=(w+w)*251;
p=v^Integer.rotateRight(w,w&31);
}else p=v+(h^l);
for(int r=4;r>0;r--){
if(Integer.rotateRight(w,w&31)>=12) w-=Integer.rotateLeft(w,l&31)-(p-w);
else p=(w+(r-1))*595+(h<<(h&31));
}
int q=(h>>(p+((Integer.bitCount(seed)^p)+(p^w))&31))-(h+w)*957;
w+=seed+w-(Integer.reverse(w)^q);
v=q^(l+h)*701;
String k=(a[i]==null?"":a[i].trim())+Integer.toHexString((Integer.rotateLeft(w,27)+h^v)&0x1f);
Integer c=m.get(k); m.put(k, c==null?1:c+1);
}
return m;
}
/**
 * Like foldMatrix, it visits at most 16 by 16 cells and skips null rows, but it walks each row
 * from right to left.
 */
public long foldMatrixAlt(int[][] m){
int v=seed;
int w=594990362;
int h=Integer.reverseBytes(v)^0x2376d51a;
int rows=m==null?0:Math.min(m.length,16);
for(int i=0;i<rows;i++){
int[] row=m[i];
if(row==null) continue;
int cols=Math.min(row.length,16);
for(int j=0;j<cols;j++){
int x=m[i][cols-1-j];
w^=h;
h+=w-w^(w^h);
v+=Integer.bitCount(v)^v;
for(int k=0;k<2;k++) w^=v+w^((seed|v)^v&0xb8);
}
}
return (long)(Integer.rotateLeft(w,24)+h^v)<<32^w&0xffffffffL;
}
/**
 * Spreads up to 64 characters, read backward, over 16 bins. Each character adds 1 to 4 ((h&3)+1)
 * to one bin, so the total is between n and 4n, and an empty string leaves every bin at zero.
 */
public int[] histogram(String s){
int v=seed;
int w=594991009;
int h=Integer.reverse(v)^0x2376d7a1;
String t= s==null?"":s;
int n=Math.min(t.length(),64);
int[] b=new int[16];
for(int i=0;i<n;i++){
char ch=t.charAt(n-1-i);
int p=w+v^((h|v)^h&0x241);
w=p*v^((seed|p)^p&0x2b1);
for(int j=1;j>=0;j--){
h-=h*ch;
v^=((w|j)^w&0x57)-v*h;
}
h-=(v>>(v&31))+Integer.rotateLeft(w,seed&31);
int q=v^(h+w)*381;
v=q^(ch+q^h-seed);
// Clearing the sign bit before % 16 keeps the index between 0 and 15.
b[((Integer.rotateLeft(w,22)-h^v)&0x7fffffff)%16]+=(h&3)+1;
}
return b;
}
/**
 * Packed-long sequence of length min(64, max(0, n)) in which every step multiplies w by seed.
 */
public List<Long> hashSequenceSeeded(int n){
int v=seed^n;
int w=594991030;
int h=Integer.bitCount(v)^0x2376d7b6;
List<Long> out=new ArrayList<Long>();
int m=Math.min(64,Math.max(0,n));
for(int i=0;i<m;i++){
w=(w^(Integer.reverseBytes(seed)^w))*seed;
h^=(m-1-i+w)*131^w*w;
if(Integer.rotateLeft(v,v&31)==h) w=w-(h*v^(v+w)*343)+(v-seed);
else h-=(h<<(seed&31))+(h+w)*745;
v+=(v+h)*53-(seed+h)*493;
out.add(Long.valueOf((long)(Integer.rotateLeft(w,24)+h^v)<<32^w&0xffffffffL));
}
return out;
}
/**
 * Reads the first 64 characters backward. When (w ^ v) <= c, h is rotated by the character and v
 * is reduced; otherwise h is reduced.
 */
public int mixReversedText(String s, int key){
int v=key^seed;
int w=594991012;
int h=Integer.reverse(v)^0x2376d7a4;
String t= s==null?"":s;
int n=Math.min(t.length(),64);
for(int i=0;i<n;i++){
char c=t.charAt(n-1-i);
int p=(v+w)*217;
v=p+(w+w-((p|p)^p&0x37c));
w=(w+v)*321+(h+c-(v^seed));
if((w^v)<=c){
h=Integer.rotateRight(h,c&31)-(h-v);
v-=w*w^c+h;
}else h-=v-h+((v|seed)^v&0x11f);
}
return Integer.rotateLeft(w,12)^v^h;
}
/**
 * Backward encoder with output characters between space and underscore. For each character, f
 * picks one of four ways to update h or v.
 */
public String encodeTextAlt(String s){
int v=seed;
int w=594990159;
int h=Integer.reverse(v)^0x2376d44f;
String t= s==null?"":s;
int n=Math.min(t.length(),64);
StringBuilder out=new StringBuilder();
for(int i=0;i<n;i++){
char c=t.charAt(n-1-i);
int p=v^(h>>(seed&31))+((w|v)^w&0x1f5);
for(int j=0;j<4;j++) w+=p+h;
v=p^(Integer.lowestOneBit(seed)^p);
h-=(v+seed)*111-(w+w)*931;
int f=(c+h)*847&3;
if(f==0) h^=w^v;
else if(f==1) h^=w-v;
else if(f==2) h^=seed+v+v*v;
else if(f==3) v=w+h;
else w+=v-w+(w-h);
char o = (char)(((Integer.rotateLeft(w,20)-h^v)&0x3f)+32);
out.append(o);
}
return out.toString();
}
/**
 * Third gcd variant, with both operands at least 1. Its state comes from two h/q rounds and two
 * p/r rounds, and the result is the gcd XOR a sign-extended int mix.
 */
public long gcdLongAlt(int a,int b){
int v=a^b^seed;
int h=Integer.bitCount(v)^0x2376d655;
int p=594990677-(594990677<<(seed&31));
int q=v+(p>>>(seed&31)^p+p);
for(int i=0;i<2;i++){
h-=Integer.highestOneBit(q)^p;
q=Integer.rotateLeft(h,q&31);
}
int r=h-(Integer.bitCount(h)^h);
int k=2;
do{
p=r+p-(p-p);
r^=r*r;
}while(--k>0);
long x=Math.abs((long)a)+(q&0xff)+1L;
long y=Math.abs((long)b)+(p&0xff)+1L;
// Euclid's algorithm on the seeded pair
while(y!=0){ long t=x%y; x=y; y=t; }
return x^(q^Integer.rotateLeft(p,22)^r);
}
}
